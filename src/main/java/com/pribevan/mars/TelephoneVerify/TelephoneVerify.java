/*
 * Keeps phone-verification state in a lazily created singleton and reports it to the platform
 * layer. RequestTelephoneVerifyStatus asks the server for status through NetMgr. The setters store
 * the bind flag, the fail counters and three deadlines. The Send methods pack that state into
 * string arrays and pass them through MarsMain under the telephone-verify agent name. Each
 * deadline is kept as an absolute clock time, so the getters can report how much time remains at
 * the moment they are called.
 */
package com.pribevan.mars.TelephoneVerify;

import com.pribevan.mars.core.MarsMain;
import com.pribevan.mars.core.plugin.OperationBase;
import com.pribevan.mars.net.NetMgr;
import com.pribevan.mars.net.NetworkDefine;
import com.pribevan.mars.net.marsagent.MarsNetworkAgent;
import com.pribevan.mars.platform.TelephoneVerifyPlatform;

public class TelephoneVerify {

	private static TelephoneVerify _instance = null;
	
	// state
	private Boolean _isBinded = false;
	private int _bindFailCount = 0;
	private int _bindFailHistory = 0;
	
	// time
	private long _bindFailTime = 0;
	private long _verifyCodeExpiryTime = 0;
	private long _passTime = 0;


	public static TelephoneVerify Instance() {
		if (_instance == null)
			_instance = new TelephoneVerify();
		return _instance;
	}

	
	public void SetBindStatus(boolean bind) {
		_isBinded = bind;
	}
	
	public boolean GetBindStatus() {
		return _isBinded;
	}
	
	public void SetBindFailCount(int count) {
		_bindFailCount = count;
	}
	
	public int GetBindFailCount() {
		return _bindFailCount;
	}
	
	/**
	 * Stores now plus the given offset in milliseconds. For example, SetBindFailTime(60000) at
	 * clock 1000 stores 61000, and GetBindFailTime at clock 31000 then returns 30000. The result
	 * goes negative once the deadline passes, and it is hugely negative if the deadline was never
	 * set, because the field starts at 0.
	 */
	public void SetBindFailTime(int time) {
		_bindFailTime = System.currentTimeMillis() + time;
	}
	
	public long GetBindFailTime() {
		return _bindFailTime - System.currentTimeMillis();
	}
	
	public void SetVerifyCodeExpiryTime(int time) {
		_verifyCodeExpiryTime = System.currentTimeMillis() + time;
	}
	
	public long GetVerifyCodeExpiryTime() {
		return _verifyCodeExpiryTime - System.currentTimeMillis();
	}
	
	public void SetPassTime(int time) {
		_passTime = System.currentTimeMillis() + time;
	}
	
	public long GetPassTime() {
		return _passTime - System.currentTimeMillis();
	}
	
	/**
	 * True up to and including the deadline millisecond. Without a SetPassTime call the deadline
	 * is 0, so this returns false.
	 */
	public boolean CheckPass() {
		if (_passTime >= System.currentTimeMillis()) {
			return true;
		}
		
		return false;
	}
	
	public void SetBindFailHistory(int count) {
		_bindFailHistory = count;
	}
	
	public int GetBindFailHistory() {
		return _bindFailHistory;
	}
	
	
	public void RequestTelephoneVerifyStatus() {
		NetMgr.Instance().TransmitCmd(NetworkDefine.AgentID.MarsAgent, MarsNetworkAgent.PROTOCOL_REQUEST_TELEPHONE_VERIFY_STATUS, new String[0]);
	}
	
	public void SendTelephoneVerifyStatus() {
		String bindedStatus = "0";
		if (_isBinded) {
			bindedStatus = "1";
		}
		
		String bindFailTime = String.valueOf(GetBindFailTime());
		String bindFailHistory = String.valueOf(GetBindFailHistory());
		String nextVerifyTime = String.valueOf(GetVerifyCodeExpiryTime());
		String passExpiryTime = String.valueOf(GetPassTime());
		String bindFailCount = String.valueOf(_bindFailCount);
		
		// The receiver reads values by position: bound flag, bind-fail time remaining, code expiry
		// remaining, pass remaining, fail count, then fail history. Changing this order changes
		// what the receiver reads.
		SendMessage(TelephoneVerifyPlatform.TELEPHONE_VERIFY_PLATFORM_SEND_STATUS_MSG, new String[]{bindedStatus ,bindFailTime ,nextVerifyTime ,passExpiryTime ,bindFailCount ,bindFailHistory});
	}
	
	public void SendBindResult(boolean success) {
		if (success) {
			SendMessage(TelephoneVerifyPlatform.TELEPHONE_VERIFY_PLATFORM_BIND_RESULT_MSG, new String[] {"1"});
		} else {
			SendMessage(TelephoneVerifyPlatform.TELEPHONE_VERIFY_PLATFORM_BIND_RESULT_MSG, new String[] {"0"});
		}
	}
	
	public void SendRequestPassResult(boolean success) {
		if (success) {
			SendMessage(TelephoneVerifyPlatform.TELEPHONE_VERIFY_PLATFORM_REQUEST_PASS_RESULT_MSG, new String[] {"1"});
		} else {
			SendMessage(TelephoneVerifyPlatform.TELEPHONE_VERIFY_PLATFORM_REQUEST_PASS_RESULT_MSG, new String[] {"0"});
		}
	}
	
	public void SendSendVerifyCodeResult(int status) {
		SendMessage(TelephoneVerifyPlatform.TELEPHONE_VERIFY_PLATFORM_SEND_VERIFY_CODE_RESULT_MSG, new String[] {String.valueOf(status)});
	}
	
	protected void SendMessage(String msg, String[] values) {
		MarsMain.Instance().SendMessage(OperationBase.PALTFORM_TELEPHONE_VERIFY_AGENT, msg, values);
	}
}
