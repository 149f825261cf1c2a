/*
 * Handles phone-number binding and verification. Static methods send bind and verify-pass commands
 * to the Mars agent, and replies come back as numbered messages that DoMessageProcess maps by
 * reflection to handlers, which choose a Callback event from the status in args[0]. The
 * remaining-time getters read the TelephoneVerify singleton and clamp negative times to zero.
 * Callback must be set before any reply is dispatched, and every handler needs args[0] to be
 * present.
 */
package com.pribevan.mars.platform;

import com.pribevan.mars.TelephoneVerify.TelephoneVerify;
import com.pribevan.mars.net.NetMgr;
import com.pribevan.mars.net.NetworkDefine;
import com.pribevan.mars.net.marsagent.MarsNetworkAgent;

import java.lang.reflect.Method;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class TelephoneVerifyPlatform 
{
	public interface MessageProcess
	{
		void doEventHasBinded(String[] msg);
		void doEventBindSucceeded(String[] msg);
		void doEventBindFailed(String[] msg);
		void doEventTelephoneNumberRepeat(String[] msg);
		void doEventBindFailLock(String[] msg);
		void doEventVerifyCodeTimeout(String[] msg);
		void doEventRequestPassSucceeded(String[] msg);
		void doEventRequestPassFailed(String[] msg);
	}
	
	public static MessageProcess Callback;
	
	public static String TELEPHONE_VERIFY_PLATFORM_SEND_STATUS_MSG = "1";
	public static String TELEPHONE_VERIFY_PLATFORM_BIND_RESULT_MSG = "2";
	public static String TELEPHONE_VERIFY_PLATFORM_REQUEST_PASS_RESULT_MSG = "3";
	public static String TELEPHONE_VERIFY_PLATFORM_SEND_VERIFY_CODE_RESULT_MSG = "4";
	
	
	private static TelephoneVerifyPlatform 						_instance = null;
	private Map<String, Method>									mMsgProcesses;
	
	private boolean									_isBind = false;
	private int										_bindFailTime = 0;
	private int										_verifyCodeExpiryTime = 0;
	private int 									_passTime = 0;
	/**
	 * Counts expirations seen while a wait is flagged; only GetVerifyCodeExpiryTime changes it.
	 */
	private int										_bindFailCount = 0;
	/**
	 * Read and cleared in GetVerifyCodeExpiryTime, so one flagged wait adds at most one to
	 * _bindFailCount.
	 */
	private boolean									_isWaitToVerify = false;
	
	public static TelephoneVerifyPlatform Instance()
	{
		if(_instance == null)
		{
			_instance = new TelephoneVerifyPlatform();
		}
		
		return _instance;
	}
	
	public TelephoneVerifyPlatform()
	{
		// getMethod needs public methods taking String[]; the first name it cannot find throws and
		// leaves that code and the codes after it unregistered.
		mMsgProcesses = Collections.synchronizedMap(new HashMap<String, Method>());
		
		try
		{
			mMsgProcesses.put(TELEPHONE_VERIFY_PLATFORM_SEND_STATUS_MSG, getClass().getMethod("MsgProcessSendStatus", String[].class));
			mMsgProcesses.put(TELEPHONE_VERIFY_PLATFORM_BIND_RESULT_MSG, getClass().getMethod("MsgProcessBindResult", String[].class));
			mMsgProcesses.put(TELEPHONE_VERIFY_PLATFORM_REQUEST_PASS_RESULT_MSG, getClass().getMethod("MsgProcessRequestPassResult", String[].class));
			mMsgProcesses.put(TELEPHONE_VERIFY_PLATFORM_SEND_VERIFY_CODE_RESULT_MSG, getClass().getMethod("MsgProcessSendVerifyCodeResult", String[].class));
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
			Object[] param = { args };
			// args is wrapped so it reaches the handler as one String[] argument. An unknown code
			// yields a null Method and a NullPointerException, and handler exceptions arrive
			// wrapped by invoke; the catch only prints them. Handlers run on a new instance from
			// newInstance.
			mMsgProcesses.get(msg).invoke(getClass().newInstance(), param);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * The status message: bound, or bind locked after wrong codes (args[1], bindFailTime, is what
	 * is left of the lock).
	 */
	public void MsgProcessSendStatus(String[] args)
	{
		// Bound status wins; otherwise args[1] must parse as a long, and only a positive value
		// reports the lock, so {"0","0"} fires no callback and {"0","30000"} fires
		// doEventBindFailLock. A missing or non-numeric args[1] throws into the catch in
		// DoMessageProcess.
		if(args[0].equals("1"))
			Callback.doEventHasBinded(args);
		else if(Long.parseLong(args[1]) > 0)
			Callback.doEventBindFailLock(args);
	}
	
	public void MsgProcessBindResult(String[] args)
	{
		// Only the exact string "1" means success; any other value, " 1" included, reports
		// failure.
		if(args[0].equals("1"))
			Callback.doEventBindSucceeded(args);
		else
			Callback.doEventBindFailed(args);
	}
	
	public void MsgProcessRequestPassResult(String[] args)
	{
		// "1" fires the success event, and anything else fires the failure event.
		if(args[0].equals("1"))
			Callback.doEventRequestPassSucceeded(args);
		else
			Callback.doEventRequestPassFailed(args);
	}
	
	/**
	 * The status of sending a verify code: 0 sent, 1 the number is bound to another account, 2 bind
	 * locked, 3 this player is already bound, 6 no number is bound to pass verification with.
	 */
	public void MsgProcessSendVerifyCodeResult(String[] args)
	{
		// A non-integer args[0] throws before any check.
		int status = Integer.parseInt(args[0]);
		// Status 0 and any value not listed, such as 4 or 5, fire no callback; status 6 reuses the
		// pass-failed event.
		if(status == 1)
			Callback.doEventTelephoneNumberRepeat(args);
		else if(status == 2)
			Callback.doEventBindFailLock(args);
		else if(status == 3)
			Callback.doEventHasBinded(args);
		else if(status == 6)
			Callback.doEventRequestPassFailed(args);
	}
	
	public boolean IsBind()
	{
		// Reads the bound flag held by TelephoneVerify.
		return TelephoneVerify.Instance().GetBindStatus();
	}
	
	public int GetBindFailTime()
	{
		// The times left are those TelephoneVerify keeps from the server's replies, in milliseconds;
		// the result is clamped so it never goes below zero.
		long result = TelephoneVerify.Instance().GetBindFailTime();
		
		if(result < 0)
			result = 0;
		
		// The cast keeps the low 32 bits of the long, so a time above Integer.MAX_VALUE
		// milliseconds would not come through unchanged.
		return (int) result;
	}
	
	public int GetVerifyCodeExpiryTime()
	{
		long result = TelephoneVerify.Instance().GetVerifyCodeExpiryTime();
		
		// On a negative time it returns 0; if _isWaitToVerify was set, the failure count rises by
		// one and the flag is cleared so later calls do not count the same expiry again.
		if(result < 0)
		{
			result = 0;
			
			if(_isWaitToVerify)
			{
				_bindFailCount++;
				_isWaitToVerify = false;
			}
		}
		
		return (int) result;
	}
	
	public int GetPassTime()
	{
		long result = TelephoneVerify.Instance().GetPassTime();
		
		// Clamped the same way as the bind-fail time, with no side effects.
		if(result < 0)
			result = 0;
		
		return (int) result;
	}
	
	public static void GetTelephoneVerifyStatus()
	{
		TelephoneVerify.Instance().RequestTelephoneVerifyStatus();
	}
	
	public static void StartTelephoneBind(String telephoneNumber)
	{
		// Only a number of exactly ten characters is sent; any other length is dropped with no
		// callback or error, and the characters themselves are not checked. A null number throws
		// NullPointerException to the caller.
		if(telephoneNumber.length() == 10)
		{
			NetMgr.Instance().TransmitCmd(NetworkDefine.AgentID.MarsAgent, 
										  MarsNetworkAgent.PROTOCOL_REQUEST_START_TELEPHONE_BIND, 
										  new String [] { telephoneNumber });
		}
	}
	
	public static void DoTelephoneBind(String verifyCode)
	{
		// Only the code is sent; no phone number goes with it, unlike StartTelephoneBind.
		NetMgr.Instance().TransmitCmd(NetworkDefine.AgentID.MarsAgent, 
										MarsNetworkAgent.PROTOCOL_REQUEST_DO_TELEPHONE_BIND, 
										new String [] { verifyCode });
	}
	
	public static void RequestTelephoneVerifyPass()
	{
		// The pass request carries no fields, while DoTelephoneVerifyPass sends only the code.
		NetMgr.Instance().TransmitCmd(NetworkDefine.AgentID.MarsAgent, 
				MarsNetworkAgent.PROTOCOL_REQUEST_TELEPHONE_VERIFY_PASS, 
				new String [] { });
	}
	
	public static void DoTelephoneVerifyPass(String verifyCode)
	{
		NetMgr.Instance().TransmitCmd(NetworkDefine.AgentID.MarsAgent, 
				MarsNetworkAgent.PROTOCOL_REQUEST_DO_TELEPHONE_VERIFY_PASS, 
				new String [] { verifyCode });
	}
}
