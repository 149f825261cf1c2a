/*
 * Connects in-app billing between a caller-supplied MessageProcess, the Google billing plugin and
 * the Mars network agent. Incoming events arrive as a string code plus string arguments.
 * DoMessageProcess looks the code up in a map built by the constructor and calls the matching
 * MsgProcess handler by reflection, and the handler usually passes the arguments unchanged to the
 * static Callback. The static request methods go the other way, passing keys, SKUs and order
 * queries to GoogleIABPlugin or NetMgr. Callback must be assigned before any message is
 * dispatched.
 */
package com.pribevan.mars.platform;

import com.pribevan.mars.GoogleIAB.GoogleIABPlugin;
import com.pribevan.mars.core.common.utils.UjLog;
import com.pribevan.mars.net.NetMgr;
import com.pribevan.mars.net.NetworkDefine;
import com.pribevan.mars.net.marsagent.MarsNetworkAgent;

import java.lang.reflect.Method;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class GooglePlatform 
{
	/**
	 * Receiver for dispatched billing events; every handler that fires passes its whole argument
	 * array through, so arguments keep the positions the sender gave them.
	 */
	public interface MessageProcess
	{
		void doEventInitSucceeded(String[] msg);
		void doEventInitFailed(String[] msg);
		void doEventPurchaseSucceeded(String[] msg);
		void doEventPurchaseFailed(String[] msg);
		void doEventUserCanceled(String[] msg);
		void doEventRequestGold(String[] msg);
		void doEventDeviceNotSupportGooglePlayService(String[] msg);
		void doEventMissGoogleAccount(String[] msg);
		void doEventRSAKeyNotMatch(String[] msg);
		void doEventCharacterNotExist(String[] msg);
	}
	
	/**
	 * Static and shared by all instances, so handlers reach it even when they run on the fresh
	 * object DoMessageProcess creates.
	 */
	public static MessageProcess Callback;
	
	/**
	 * Codes are the keys of mMsgProcesses and are matched as strings, so "1" and "01" are
	 * different codes; "9" has no entry.
	 */
	public static String GOOGLE_PLATFORM_INIT_FINISHED_MSG					= "1";
	public static String GOOGLE_PLATFORM_PURCHASE_FINISHED_MSG				= "2";
	public static String GOOGLE_PLATFORM_CANCEL_PURCHASE_MSG				= "3";
	public static String GOOGLE_PLATFORM_PURCHASE_FAIL_MSG					= "4";
	public static String GOOGLE_PLATFORM_GOOGLE_PLAY_SERVICE_NOT_SUPPORTED_MSG = "5";
	public static String GOOGLE_PLATFORM_MISS_GOOGLE_ACCOUNT_MSG			= "6";
	public static String GOOGLE_PLATFORM_GOOGLE_RSA_KEY_NOT_MATCH			= "7";
	public static String GOOGLE_PLATFORM_CHARACTER_NOT_EXIST_MSG			= "8";
	
	public static String GOOGLE_PLATFORM_SEND_UJ_ORDER_LIST				= "10";

	
	private static GooglePlatform 							_instance = null;
	private Map<String, Method>							mMsgProcesses;
	/**
	 * Set to true only when init reports result 1, and to false on a failed init or an RSA key
	 * mismatch.
	 */
	private boolean											isSupplied = false;
	
	/**
	 * Created on the first call and returned unchanged afterwards; the constructor stays public,
	 * so other instances can also exist.
	 */
	public static GooglePlatform Instance()
	{
		if(_instance == null)
		{
			_instance = new GooglePlatform();
		}
		
		return _instance;
	}
	
	public GooglePlatform()
	{
		// getMethod finds only public methods taking exactly String[], so a handler that is
		// renamed, made non-public or given another parameter type throws here, and that entry
		// plus every put after it is skipped.
		mMsgProcesses = Collections.synchronizedMap(new HashMap<String, Method>());
		try 
		{
			mMsgProcesses.put(GOOGLE_PLATFORM_INIT_FINISHED_MSG,
					getClass().getMethod("MsgProcessInitFinished", String[].class));
			mMsgProcesses.put(GOOGLE_PLATFORM_PURCHASE_FINISHED_MSG,
					getClass().getMethod("MsgProcessPurchaseFinished", String[].class));
			mMsgProcesses.put(GOOGLE_PLATFORM_CANCEL_PURCHASE_MSG,
					getClass().getMethod("MsgProcessCancelPurchase", String[].class));
			mMsgProcesses.put(GOOGLE_PLATFORM_PURCHASE_FAIL_MSG,
					getClass().getMethod("MsgProcessPurchaseFail", String[].class));
			mMsgProcesses.put(GOOGLE_PLATFORM_GOOGLE_PLAY_SERVICE_NOT_SUPPORTED_MSG,
					getClass().getMethod("MsgProcessDeviceNotSupportGooglePlayService", String[].class));
			mMsgProcesses.put(GOOGLE_PLATFORM_MISS_GOOGLE_ACCOUNT_MSG,
					getClass().getMethod("MsgProcessMissGoogleAccount", String[].class));
			mMsgProcesses.put(GOOGLE_PLATFORM_GOOGLE_RSA_KEY_NOT_MATCH,
					getClass().getMethod("MsgProcessRSAKeyNotMatch", String[].class));
			mMsgProcesses.put(GOOGLE_PLATFORM_SEND_UJ_ORDER_LIST,
					getClass().getMethod("MsgProcessUJOrderListCount", String[].class));
			mMsgProcesses.put(GOOGLE_PLATFORM_CHARACTER_NOT_EXIST_MSG,
					getClass().getMethod("MsgProcessCharacterNotExist", String[].class));
			
		}
		catch (NoSuchMethodException e) 
		{
			e.printStackTrace();
		}
	}
	
	public void DoMessageProcess(String msg, String[] args)
	{
		try
		{
			// The array is wrapped so that invoke receives it as the single String[] argument
			// instead of spreading its elements as separate arguments.
			Object[] param = { args };
			// An unregistered code makes get return null and the call throw NullPointerException;
			// that, a handler's own exception wrapped by invoke, and a failed newInstance all end
			// in the catch, which only prints the trace. The handler runs on a new instance from
			// newInstance, not on the singleton.
			mMsgProcesses.get(msg).invoke(getClass().newInstance(), param);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	public void MsgProcessInitFinished(String[] args)
	{
		// args[0] must be an integer string, or NumberFormatException reaches the catch in
		// DoMessageProcess before any callback; {"1"} reports success, while {"0"} or {"2"}
		// reports failure.
		int result = Integer.parseInt(args[0]);
		
		if(result == 1)
		{
			isSupplied = true;
			Callback.doEventInitSucceeded(args);
		}
		else
		{
			isSupplied = false;
			Callback.doEventInitFailed(args);
		}
	}
	
	public void MsgProcessPurchaseFinished(String[] args)
	{
		Callback.doEventPurchaseSucceeded(args);
	}
	
	public void MsgProcessCancelPurchase(String[] args)
	{
		Callback.doEventUserCanceled(args);
	}
	
	public void MsgProcessPurchaseFail(String[] args)
	{
		@SuppressWarnings("unused")
		int result = Integer.parseInt(args[0]);
		
		Callback.doEventPurchaseFailed(args);
	}
	
	public void MsgProcessUJOrderListCount(String[] args)
	{
		// Only a positive count fires doEventRequestGold; {"0"} or {"-1"} is dropped with no
		// callback.
		int count = Integer.parseInt(args[0]);
		
		if(count > 0)
		{
			Callback.doEventRequestGold(args);
		}
	}
	
	public void MsgProcessDeviceNotSupportGooglePlayService(String[] args)
	{
		Callback.doEventDeviceNotSupportGooglePlayService(args);
	}
	
	public void MsgProcessMissGoogleAccount(String[] args)
	{
		Callback.doEventMissGoogleAccount(args);
	}
	
	public void MsgProcessRSAKeyNotMatch(String[] args)
	{
		// Clears isSupplied before logging and notifying, as a failed init does.
		isSupplied = false;
		UjLog.LogErr("Google RSA Key is not match between server and client.");
		Callback.doEventRSAKeyNotMatch(args);
	}
	
	public void MsgProcessCharacterNotExist(String[] args)
	{
		Callback.doEventCharacterNotExist(args);
	}
	
	public static void InitGoogleIAB(String publicKey)
	{
		// The public key goes to the plugin as given; nothing here checks it.
		GoogleIABPlugin.Instance().Init(publicKey);
	}
	
	public static void RequestUJOrder(String designID)
	{
		UjLog.LogInfo("request uj order id");

		// Sends a single field, the design id, to the Mars agent.
		NetMgr.Instance().TransmitCmd(NetworkDefine.AgentID.MarsAgent, 
				MarsNetworkAgent.PROTOCOL_REQUEST_UJORDER,
				new String[] {designID});
	}
	
	public static void RequestUJOrderMultiChar(String designID, String serverID, String characterID, String otherInfo)
	{
		// Fields are sent in the order design id, server id, character id, other info.
		NetMgr.Instance().TransmitCmd(NetworkDefine.AgentID.MarsAgent, 
				MarsNetworkAgent.PROTOCOL_REQUEST_UJORDER_MULTI_CHAR,
				new String[] {designID, serverID, characterID, otherInfo});
	}
	
	public static void DoPurchase(String sku, String token)
	{
		// Passes the SKU and token straight to GoogleIABPlugin.
		GoogleIABPlugin.Instance().DoPurchase(sku, token);
	}
	
	public static void RequestUJOrderList()
	{
		// The order-list request carries no fields, unlike the multi-character form below, which
		// sends server id then character id.
		NetMgr.Instance().TransmitCmd(NetworkDefine.AgentID.MarsAgent,
				MarsNetworkAgent.PROTOCOL_REQUEST_UJ_ORDER_LIST,
				new String[] { });
	}
	
	public static void RequestUJOrderListMultiChar(String serverID, String characterID)
	{
		NetMgr.Instance().TransmitCmd(NetworkDefine.AgentID.MarsAgent,
				MarsNetworkAgent.PROTOCOL_REQUEST_UJ_ORDER_LIST_MULTI_CHAR,
				new String[] { serverID, characterID });
	}
}
