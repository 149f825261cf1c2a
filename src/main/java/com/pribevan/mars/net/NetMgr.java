/*
 * Keeps one network agent per AgentID, routes commands to them, and records which agent owns each
 * handle ID an agent returns. Commands go through TransmitCmd or TransmitAdditionalCmd, and state
 * queries go through GetState. A handle's map entry is dropped when an agent reports the task
 * deleted through the static callback set in the constructor. NetworkDetect checks connectivity
 * and reports a failure to the platform.
 */
package com.pribevan.mars.net;

import com.pribevan.mars.core.MarsMain;
import com.pribevan.mars.core.common.utils.UjTools;
import com.pribevan.mars.core.net.NetworkAgentBase;
import com.pribevan.mars.core.net.NetworkDefineBase;
import com.pribevan.mars.core.plugin.OperationBase;
import com.pribevan.mars.net.apiagent.ApiNetworkAgent;
import com.pribevan.mars.net.gameagent.GameNetworkAgent;
import com.pribevan.mars.net.marsagent.MarsNetworkAgent;
import com.pribevan.mars.platform.MarsPlatform;

import java.util.HashMap;
import java.util.Map;

public class NetMgr
{
	private Map<NetworkDefine.AgentID, NetworkAgentBase> _agentList;
	private Map<Integer, NetworkDefine.AgentID> _handleIDToAgent;
	private static NetMgr _instance = null;
	
	public static NetMgr Instance()
	{
		// The instance is created on the first call, but the constructor is public, so other
		// instances can still be built.
		if(_instance == null)
		{
			_instance = new NetMgr();
		}
		
		return _instance;
	}
	
	public NetMgr()
	{
		_agentList = new HashMap<NetworkDefine.AgentID, NetworkAgentBase>();
		_handleIDToAgent = new HashMap<Integer, NetworkDefine.AgentID>();

		RegisterAgent(NetworkDefine.AgentID.MarsAgent, NetworkDefine.URL_MARS_SERVICE);
		RegisterAgent(NetworkDefine.AgentID.GameAgent, NetworkDefine.URL_MARS_WEBAPI);
		RegisterAgent(NetworkDefine.AgentID.ApiAgent,  NetworkDefine.URL_MARS_SERVICE);
		
		// The field initializer has already run before this body, so the callback is not null. The
		// hook is static, so the most recently built NetMgr receives every delete report.
		NetworkAgentBase.doAfterSafeDeleteProcesser = safeDeleteHandlerByID;
	}
	
	// Drops the handle-to-agent mapping once an agent has deleted the task
 	NetworkAgentBase.DoAfterSafeDeleteProcesser safeDeleteHandlerByID = new NetworkAgentBase.DoAfterSafeDeleteProcesser()
 	{
 		public void DoProcess(int handleID)
 		{
 			_handleIDToAgent.remove(handleID);
 		}
 	};
	
	public void RegisterAgent(NetworkDefine.AgentID agentID, String url)
	{
		// Every AgentID constant has a case, and registering the same ID again replaces its agent.
		switch(agentID)
		{
			case MarsAgent:
			{
				_agentList.put(agentID, new MarsNetworkAgent(url));
				break;
			}
			case GameAgent:
			{
				_agentList.put(agentID, new GameNetworkAgent(url));
				break;
			}
			case ApiAgent:
			{
				_agentList.put(agentID, new ApiNetworkAgent(url));
				break;
			}
		}
	}
	
	public NetworkAgentBase GetAgent(NetworkDefine.AgentID agentID)
	{
		return _agentList.get(agentID);
	}
	
	public int GetAgentSize()
	{
		return _agentList.size();
	}
	
	public int TransmitCmd(NetworkDefine.AgentID agentID, int cmd, String[] args)
	{
		NetworkAgentBase agent = GetAgent(agentID);
		// This relies on the constructor having registered the agent. A return of -1 means no task
		// was added, so no handle is recorded.
		int handleID = agent.AddNetworkTaskData(cmd, args);
		
		if(handleID != -1)
		{
			_handleIDToAgent.put(handleID, agentID);
		}
		
		return handleID;
	}
	
	public int TransmitAdditionalCmd(NetworkDefine.AgentID agentID, int cmd, int addition_cmd, String[] args)
	{
		NetworkAgentBase agent = GetAgent(agentID);
		int handleID = agent.AddNetworkTaskData(cmd, addition_cmd, args);
		
		if(handleID != -1)
		{
			_handleIDToAgent.put(handleID, agentID);
		}
		
		return handleID;
	}
	
	public  NetworkDefineBase.NetState GetState(NetworkDefine.AgentID agentID, int handleID)
	{
		NetworkAgentBase agent = GetAgent(agentID);
		return agent.GetNetState(handleID);
	}
	
	public boolean NetworkDetect()
	{
		boolean result = false;
		// With no connection, the user sees a toast and the platform agent receives a
		// NETWORK_ERROR_CODE and NETWORK_NOT_FOUND message, then false is returned.
		if (!NetworkAgentBase.isConnected())
		{
			UjTools.SafeToast(UjTools.GetStringResource("NetworkConError"));
			MarsMain.Instance().SendMessage(OperationBase.PLATFORM_MARS_AGENT, MarsPlatform.MARS_PLATFORM_MSG_NET_ERROR, new String[]{NetworkDefineBase.NETWORK_ERROR_CODE, NetworkDefineBase.NETWORK_NOT_FOUND});
		}
		else
		{
			result = true;
		}
		
		return result;
	}
}
