/*
 * Handles the Mars-account platform. It logs in through LoginMgr, routes incoming numbered
 * messages to a static MessageProcess callback by reflection, and sends extra protocol commands to
 * the Mars, game or API network agents. The constructor fills a code-to-method map,
 * DoMessageProcess looks a code up and invokes the handler, and each handler hands its arguments
 * to Callback unchanged. DoInitialize and DoLogin are the BasePlatform hooks; both run CB_init or
 * CB_login and report success. Callback must be set before any message arrives.
 */
package com.pribevan.mars.platform;

import com.pribevan.mars.core.LoginMgr;
import com.pribevan.mars.core.common.utils.UjLog;
import com.pribevan.mars.net.NetMgr;
import com.pribevan.mars.net.NetworkDefine;
import com.pribevan.mars.net.apiagent.ApiNetworkAgent;
import com.pribevan.mars.net.gameagent.GameNetworkAgent;
import com.pribevan.mars.net.marsagent.MarsNetworkAgent;
import com.pribevan.mars.unity.UnityPlugin;
import com.pribevan.mars.view.ViewMgr;

import java.lang.reflect.Method;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class MarsPlatform extends BasePlatform implements BasePlatform.PlatformDelegate 
{
	public interface MessageProcess
	{
		void doMsgProcessDelegateTest(String[] msg);
		void doMsgProcessDelegateSuccess(String[] msg);
		void doMsgProcessDelegateError(String[] msg);
		void doMsgProcessDelegateNetError(String[] msg);
		void doMsgProcessDelegateBindSuccess(String[] msg);
		void doMsgProcessDelegateAdditionalProtocol(String[] msg);
		void doMsgProcessClearUserInfo(String[] msg);
	}
	
	public static MessageProcess Callback;
	
	/**
	 * Codes "5" to "8" have no handler, so dispatching them ends in the NullPointerException
	 * caught in DoMessageProcess.
	 */
	public static String MARS_PLATFORM_TEST_MSG = "0";
	public static String MARS_PLATFORM_MSG_SUCCESS = "1";
	public static String MARS_PLATFORM_MSG_ERROR = "2";
	public static String MARS_PLATFORM_MSG_NET_ERROR = "3";
	public static String MARS_PLATFORM_MSG_BIND_SUCCESS = "4";
	public static String MARS_PLATFORM_MSG_ADD_PROTOCOL = "9";
	public static String MARS_PLATFORM_MSG_CLEAR_USERINFO = "10";
	
	public MarsPlatform()
	{
		super();
		// getMethod also accepts public static handlers, as for the last three codes; the first
		// name it cannot find throws and leaves that code and every later one unregistered.
		mMsgProcesses = Collections.synchronizedMap(new HashMap<String, Method>());
		try
		{
			mMsgProcesses.put(MARS_PLATFORM_TEST_MSG, getClass().getMethod("MsgProcessTest", String[].class));
			mMsgProcesses.put(MARS_PLATFORM_MSG_SUCCESS, getClass().getMethod("MsgProcessSuccess", String[].class));
			mMsgProcesses.put(MARS_PLATFORM_MSG_ERROR, getClass().getMethod("MsgProcessError", String[].class));
			mMsgProcesses.put(MARS_PLATFORM_MSG_BIND_SUCCESS, getClass().getMethod("MsgProcessDelegateBindSuccess", String[].class));
			mMsgProcesses.put(MARS_PLATFORM_MSG_NET_ERROR, getClass().getMethod("MsgProcessNetError", String[].class));
			mMsgProcesses.put(MARS_PLATFORM_MSG_ADD_PROTOCOL, getClass().getMethod("MsgProcessAdditionalProtocol", String[].class));
			mMsgProcesses.put(MARS_PLATFORM_MSG_CLEAR_USERINFO, getClass().getMethod("MsgProcessClearUserInfo", String[].class));
		}
		catch (NoSuchMethodException e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * Created lazily by Instance; PlatformMgr hands out this same object for the MARS id.
	 */
	private static MarsPlatform 		_instance = null;
	private Map<String, Method>			mMsgProcesses;
	
	public void CB_init(Object[] args)
	{
		UjLog.LogInfo("MarsPlatform : do init");
	}
	
	public void CB_login(Object[] args)
	{
		UjLog.LogInfo("MarsPlatform : do login");
		
		// args must hold at least two Strings, id then key, or this throws; they are joined with a
		// comma, so id "abc" and key "k1" are sent as "abc,k1".
		String id = (String) args[0];
		String key = (String) args[1];
		
		LoginMgr.Instance().RequestHashedAccountIdBySnsV2(
				MarsNetworkAgent.MARS, id + "," + key);
	}
	
	@Override
	protected boolean DoInitialize(Object[] args) 
	{
		// Returns true without checking anything, so initialization is reported as successful.
		CB_init(args);
		return true;
	}

	@Override
	protected boolean DoLogin(Object[] args) 
	{
		CB_login(args);
		return true;
	}
	
	public void DoMessageProcess(String msg, String[] args)
	{
		try
		{
			// Wrapping args keeps invoke from spreading the array into separate arguments.
			Object[] param = { args };
			// Static handlers ignore the new instance passed here; instance handlers run on that
			// new object, not on the singleton. An unknown code gives a null Method and a
			// NullPointerException, which the catch only prints.
			mMsgProcesses.get(msg).invoke(getClass().newInstance(), param);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	public static MarsPlatform Instance()
	{
		if(_instance == null)
		{
			_instance = new MarsPlatform();
		}
		
		return _instance;
	}
	
	/**
	 * The three Additional methods differ only in agent and protocol constant; addition_cmd and
	 * args are passed through untouched.
	 */
	public static void AdditionalMarsProtocol(int addition_cmd, String[] args)
	{
		NetMgr.Instance().TransmitAdditionalCmd(NetworkDefine.AgentID.MarsAgent, 
										        MarsNetworkAgent.PROTOCOL_REQUEST_ADDITIONAL_PROTOCOLS, addition_cmd, args);
	}
	
	public static void AdditionalGameProtocol(int addition_cmd, String[] args)
	{
		NetMgr.Instance().TransmitAdditionalCmd(NetworkDefine.AgentID.GameAgent, 
											    GameNetworkAgent.PROTOCOL_REQUEST_ADDITIONAL_PROTOCOLS, addition_cmd, args);
	}
	
	public static void AdditionalApiProtocol(int addition_cmd, String[] args)
	{
		NetMgr.Instance().TransmitAdditionalCmd(NetworkDefine.AgentID.ApiAgent, 
												ApiNetworkAgent.PROTOCOL_REQUEST_ADDITIONAL_PROTOCOLS, addition_cmd, args);
	}
	
	public static void UnityFC_OpenWebFrame()
	{
		// The Unity message carries no payload.
		UnityPlugin.Instance().SendMessageToPlugin(UnityPlugin.MESSAGE_OPEN_WEB_FRAME, null);
	}
	
	public static void UnityFC_OpenMainFrame()
	{
		UnityPlugin.Instance().SendMessageToPlugin(UnityPlugin.MESSAGE_OPEN_MAIN_FRAME, null);
	}
	
	public void UnityFC_OpenMainFrame2()
	{
		// Unlike the static UnityFC_OpenMainFrame, this sends MESSAGE_DELETE_ALL_FRAME to ViewMgr,
		// the same message PribevanPlatform.CloseAllPanell sends.
		ViewMgr.Instance().SendMessageToViewMgr(ViewMgr.MESSAGE_DELETE_ALL_FRAME, null);
	}
	
	public static void WebBillingTest_SendTradeData()
	{
		
		// Logs at error level, then sends the trade-data command to the game agent with no fields.
		UjLog.LogErr("!!!!! WebBillingTest_SendTradeData");
		NetMgr.Instance().TransmitCmd(NetworkDefine.AgentID.GameAgent,
				GameNetworkAgent.PROTOCOL_SEND_TRADE_DATA,
				new String[] { });
	}
	
	//============================
	// Message Process
	//============================
	
	public void MsgProcessTest(String[] args)
	{
		Callback.doMsgProcessDelegateTest(args);
	}
	
	public void MsgProcessSuccess(String[] args)
	{
		Callback.doMsgProcessDelegateSuccess(args);
	}
	
	public void MsgProcessError(String[] args)
	{
		Callback.doMsgProcessDelegateError(args);
	}
	
	public void MsgProcessNetError(String[] args)
	{
		Callback.doMsgProcessDelegateNetError(args);
	}
	
	/**
	 * Static, unlike the handlers above; getMethod still finds it, and invoke ignores the instance
	 * argument for it.
	 */
	public static void MsgProcessDelegateBindSuccess(String[] args)
	{
		Callback.doMsgProcessDelegateBindSuccess(args);
	}
	
	public static void MsgProcessAdditionalProtocol(String[] args)
	{
		Callback.doMsgProcessDelegateAdditionalProtocol(args);
	}

	public static void MsgProcessClearUserInfo(String[] args)
	{
		Callback.doMsgProcessClearUserInfo(args);
	}
}
