/*
 * Drives account login and platform binding through a lazily created singleton. Account, player
 * and device IDs, passwords and the nickname flags are persisted in Prefs, while the session,
 * access token and pass key live only in memory. Every login path ends in NetMgr.TransmitCmd: a
 * stored account and player ID take the quick-login route, and otherwise a one-click, username or
 * social-platform request is sent. Social login and binding share one two-step flow. LoginBySNS
 * and BindBySNS record a request mode and start the platform's Login, and RequestDispatcherSns
 * later sends either a platform login or a bind request for that mode, then resets the mode.
 */
package com.pribevan.mars.core;

import com.pribevan.mars.MarsDefine;
import com.pribevan.mars.core.common.Prefs;
import com.pribevan.mars.core.common.utils.UjLog;
import com.pribevan.mars.core.common.utils.UjTools;
import com.pribevan.mars.facebook.FacebookPrefs;
import com.pribevan.mars.net.NetMgr;
import com.pribevan.mars.net.NetworkDefine;
import com.pribevan.mars.net.apiagent.ApiNetworkAgent;
import com.pribevan.mars.net.gameagent.GameNetworkAgent;
import com.pribevan.mars.net.marsagent.MarsNetworkAgent;
import com.pribevan.mars.platform.FacebookPlatform;
import com.pribevan.mars.platform.PlatformMgr;

import java.util.UUID;

import org.json.JSONArray;

public class LoginMgr {

	private static LoginMgr _loginMgr = null;
	
	public static String Nickname = "";

	/**
	 * Decides what RequestDispatcherSns does with the next platform token; it is NONE when no
	 * platform request is pending.
	 */
	private int _sns_request_mode = MarsNetworkAgent.NONE;
	/**
	 * The bind mode sent with a bind request; it stays -1 until BindBySNS or SetBindMode sets it.
	 */
	private int _sns_bind_mode = -1;
	
	private String _accountID = "";
	private String _playerID = "";
	private String _deviceID = "";
	private String _password = "";
	private String _accountUJ = "testAcc";
	private String _passwordUJ = "testpw";
	
	private String _gameid = "";
	private String _accessToken = null;	
	private String _session = null;
	private String _passKey = null;
	private int _handleID = 0;
	private boolean _needNewID = false;
	public String InputPassword = null;

	private boolean _isUJLoginUI = false;

	public boolean accountAutoSet = false;

	private String _isNewAccount = "0";
	
	public String GetIsBindResult = null;
	public String GetIsBindPlatform = null;
	
	/**
	 * Each construction resets the persisted new-account flag to "0", so IsNewAccount is false
	 * until something stores "1" after the singleton exists.
	 */
	public LoginMgr() {
		_gameid = UjTools.GetStringResource("gameid");
		SetIsNewAccount("0");
	}

	public static LoginMgr Instance() {
		if (_loginMgr == null)
			_loginMgr = new LoginMgr();
		return _loginMgr;
	}

	/**
	 * Returns the in-memory copy set by SetAccountID in this process. GetAccountID reads the
	 * persisted value instead, which survives restarts, while this field starts as an empty
	 * string.
	 */
	public String AccountID() {
		return _accountID;
	}

	public String PlayerID() {
		return _playerID;
	}

	public String DeviceID() {
		return _deviceID;
	}

	public String GetGameID() {
		return _gameid;
	}

	public String GetServiceURL() {
		return NetworkDefine.URL_MARS_SERVICE;
	}

	/**
	 * Re-reads the persisted flag on each call. Only the exact string "1" counts, and a missing
	 * key reads as "" and so gives false.
	 */
	public boolean IsNewAccount() {
		_isNewAccount = Prefs.Instance().GetValue("isNewAccount", "");
		return _isNewAccount.equals("1") ? true : false;
	}

	public void SetIsNewAccount(String isNew) {
		Prefs.Instance().SetValue("isNewAccount", isNew);
	}

	/**
	 * Both keys default to "-1" when absent, so this is true only when an account ID and a player
	 * ID have both been stored. The login methods below use it to choose between quick login and a
	 * fresh login.
	 */
	public boolean HasInfoForLogin() {
		return !Prefs.Instance().GetValue("Mars_AccountId", "-1").equals("-1") && !Prefs.Instance().GetValue("Mars_PlayerId", "-1").equals("-1");
	}

	public void SetIsUJLoginUI(boolean b) {
		_isUJLoginUI = b;
	}

	public boolean IsLoginUI() {
		return _isUJLoginUI;
	}

	public void SetUJUID(String id) {
		Prefs.Instance().SetValue("PribevanUID", id);
	}

	public String GetUJUID() {
		return Prefs.Instance().GetValue("PribevanUID", "");
	}

	/**
	 * The session, access token and pass key fields are not touched here and keep their values.
	 */
	public void ClearInfoForLogin() {
		Prefs.Instance().ClearPrefs();
		FacebookPlatform.LogOut();
		FacebookPrefs.Instance().ClearPrefs();
		Nickname = "";
		GetIsBindResult = null;
		GetIsBindPlatform = null;
		UjTools.SafeToast(UjTools.GetStringResource("ClearLoginInfo"));
	}

	public void LoginByHashAccountId() {
		if (HasInfoForLogin()) {
			UjLog.LogInfo("LoginByHashAccountId");
			// Device, account and player ID are all read from Prefs, so quick login works after a
			// restart even though the in-memory ID fields are empty.
			_handleID = NetMgr.Instance().TransmitCmd(NetworkDefine.AgentID.MarsAgent, MarsNetworkAgent.PROTOCOL_LOGIN_QUICKLOGIN, new String[] { GetDeviceID(), GetAccountID(), GetPlayerID() });
		}
	}

	/**
	 * Any exception from the send is logged and swallowed, so callers get no sign of failure. The
	 * V2 variant differs only in the protocol constant it sends.
	 */
	public void LoginByOneClick() {
		try {

			if (HasInfoForLogin()) {
				LoginByHashAccountId();
			} else {
				UjLog.LogInfo("LoginByOnClick");
				_handleID = NetMgr.Instance().TransmitCmd(NetworkDefine.AgentID.MarsAgent, MarsNetworkAgent.PROTOCOL_LOGIN_ONECLICK, new String[] { GetDeviceID(), "0" });

			}

		} catch (Exception e) {
			UjLog.LogErr(this.getClass().getSimpleName(), e);
		}
	}

	public void LoginByOneClickV2() {
		try {
			if (HasInfoForLogin()) {
				LoginByHashAccountId();
			} else {
				UjLog.LogInfo("LoginByOnClickV2");
				_handleID = NetMgr.Instance().TransmitCmd(NetworkDefine.AgentID.MarsAgent, MarsNetworkAgent.PROTOCOL_LOGIN_ONECLICK_V2, new String[] { GetDeviceID(), "0" });
			}
		} catch (Exception e) {
			UjLog.LogErr(this.getClass().getSimpleName(), e);
		}
	}

	public int GetRequestMode() {
		return _sns_request_mode;
	}

	public int GetBindMode() {
		return _sns_bind_mode;
	}

	public void SetBindMode(int type) {
		_sns_bind_mode = type;
	}

	public boolean LoginBySNS(int sns_type, boolean forceLogin) {
		return Instance().LoginBySNS(sns_type, forceLogin, null);
	}

	/**
	 * The mode is set to SNS_LOGIN only when no request is pending, which keeps an SNS_BIND set by
	 * BindBySNS before it calls here. A non-forced call with stored IDs skips the platform and
	 * quick-logs in; otherwise the platform's Login receives param unchanged. Always returns true.
	 */
	public boolean LoginBySNS(int sns_type, boolean forceLogin, Object[] param) {
		UjLog.LogInfo("LoginBySns " + sns_type + " ," + forceLogin);
		if(_sns_request_mode == MarsNetworkAgent.NONE) {
			_sns_request_mode = MarsNetworkAgent.SNS_LOGIN;
		}
		if (HasInfoForLogin() && !forceLogin) {
			LoginByHashAccountId();
		} else {
			PlatformMgr.Instance().Get(sns_type).Login(param);
		}
		return true;
	}
	
	/**
	 * Consumes the pending mode: SNS_LOGIN sends a V2 platform login and SNS_BIND sends a bind
	 * with the stored bind mode. The mode goes back to NONE in every case, even when neither
	 * matched, so a second token with no new request sends nothing.
	 */
	public void RequestDispatcherSns(int sns_type, String accessToken) {
		if(GetRequestMode() == MarsNetworkAgent.SNS_LOGIN) {
			UjLog.LogInfo("[Sns] Request Login");
			Instance().RequestHashedAccountIdBySnsV2(sns_type, accessToken);
		}
		else if(GetRequestMode() == MarsNetworkAgent.SNS_BIND) {
			UjLog.LogInfo("[Sns] Request Bind");
			Instance().RequestBindPlatform(sns_type, GetBindMode(), accessToken);
		}
		_sns_request_mode = MarsNetworkAgent.NONE;
	}
	
	public void RequestBindPlatform(int sns_type, int bind_mode, String accessToken) {
		_handleID = NetMgr.Instance()
				.TransmitCmd(NetworkDefine.AgentID.MarsAgent, MarsNetworkAgent.PROTOCOL_REQUEST_BINDPLATFORM,
						new String[] { GetDeviceID(), Integer.toString(sns_type), Integer.toString(bind_mode), accessToken });
	}

	/**
	 * Only modes 0, 1 and 2 are stored; any other value is logged and the previous bind mode
	 * stays. forceLogin is true, so the platform login runs even when stored IDs exist.
	 */
	public boolean BindBySNS(int sns_type, int bind_mode) {
		UjLog.LogInfo("BindBySns " + sns_type + " ," + bind_mode);
		_sns_request_mode = MarsNetworkAgent.SNS_BIND;
		switch(bind_mode) {
		case 0:
			_sns_bind_mode = 0;
			break;
		case 1:
			_sns_bind_mode = 1;
			break;
		case 2:
			_sns_bind_mode = 2;
			break;
		default:
			UjLog.LogInfo("Bind Never be here!");
			break;
		}
		return Instance().LoginBySNS(sns_type, true);
	}
	
	public boolean BindBySNS(int sns_type, int bind_mode, String[] param) {
		UjLog.LogInfo("BindBySns " + sns_type + " ," + bind_mode);
		_sns_request_mode = MarsNetworkAgent.SNS_BIND;
		switch(bind_mode) {
		case 0:
			_sns_bind_mode = 0;
			break;
		case 1:
			_sns_bind_mode = 1;
			break;
		case 2:
			_sns_bind_mode = 2;
			break;
		default:
			UjLog.LogInfo("Bind Never be here!");
			break;
		}
		return Instance().LoginBySNS(sns_type, true, param);
	}
	
	public void RequestHashedAccountIdBySns(int sns_type, String accessToken) {
		UjLog.LogInfo("LoginByUJAccount");
		_handleID = NetMgr.Instance()
				.TransmitCmd(NetworkDefine.AgentID.MarsAgent, MarsNetworkAgent.PROTOCOL_LOGIN_PLATFORM,
						new String[] { GetDeviceID(), Integer.toString(sns_type), accessToken });
	}
	
	public void RequestHashedAccountIdBySnsV2(int sns_type, String accessToken) {
		UjLog.LogInfo("LoginByUJAccount");
		_handleID = NetMgr.Instance()
				.TransmitCmd(NetworkDefine.AgentID.MarsAgent, MarsNetworkAgent.PROTOCOL_LOGIN_PLATFORMV2,
						new String[] { GetDeviceID(), Integer.toString(sns_type), accessToken });
	}
	
	public void RequestHashedAccountIdByPlayerId(String playerid) {
		NetMgr.Instance().TransmitCmd(NetworkDefine.AgentID.MarsAgent, MarsNetworkAgent.PROTOCOL_LOGIN_PLAYERID, new String[]{ playerid });
	}

	public void LoginByUsername() {
		Instance().RequestHashedAccountIdBySns(0, GetUJAccount());
	}

	/**
	 * The typed password is parked in InputPassword, so a later SetOnClickPassword call with a
	 * blank argument stores it.
	 */
	public void LoginByPlayerIDWithPassword(String accountid, String password) {
		InputPassword = password;
		Instance().LoginBySNS(MarsNetworkAgent.MARS, true, new String[]{ accountid, password });
	}

	public String GetUJAccount() {
		_accountUJ = Prefs.Instance().GetValue("UJ_Account", "");
		return _accountUJ;
	}

	public String GetUJPassword() {
		_passwordUJ = Prefs.Instance().GetValue("UJ_Password", "");
		return _passwordUJ;
	}

	public void SetUJAccount(String Acc) {
		Prefs.Instance().SetValue("UJ_Account", Acc);
	}

	public void SetUJPassword(String Pw) {
		Prefs.Instance().SetValue("UJ_Password", Pw);
	}

	public void SetAccountID(String AID) {
		_accountID = AID;
		Prefs.Instance().SetValue("Mars_AccountId", AID);
	}

	public void SetPlayerID(String PID) {
		_playerID = PID;
		Prefs.Instance().SetValue("Mars_PlayerId", PID);
	}

	public String GetAccountID() {
		return Prefs.Instance().GetValue("Mars_AccountId", "");
	}

	public String GetPlayerID() {
		return Prefs.Instance().GetValue("Mars_PlayerId", "");
	}

	public void SetDeviceID(String DID) {
		_deviceID = DID;
		Prefs.Instance().SetValue("Mars_DeviceId", DID);
	}

	/**
	 * Creates a random UUID when no device ID is stored or when _needNewID is set. In the
	 * _needNewID case the flag is cleared and the fresh UUID is returned without being stored.
	 * Otherwise the UUID is persisted, then the stored value is re-read, cached in _deviceID and
	 * returned, so later calls keep returning the same ID.
	 */
	public String GetDeviceID() {
		if (Prefs.Instance().GetValue("Mars_DeviceId", "-1").equals("-1") || _needNewID) {
			UUID deviceid = UUID.randomUUID();
			UjLog.LogInfo("Create DeviceID : " + deviceid.toString());
			if (_needNewID) {
				_needNewID = false;
				return deviceid.toString();
			}
			Prefs.Instance().SetValue("Mars_DeviceId", deviceid.toString());
		}
		_deviceID = Prefs.Instance().GetValue("Mars_DeviceId", "-1");
		UjLog.LogInfo("DeviceID : " + _deviceID);
		return _deviceID;
	}

	/**
	 * Three cases. If both InputPassword and pw are blank, nothing is stored. If pw is blank but
	 * InputPassword is set, the parked password is stored and InputPassword is cleared. Otherwise
	 * pw is stored and any parked InputPassword is kept. Blank means null or only whitespace; for
	 * example, pw "  " with InputPassword "abc" stores "abc".
	 */
	public void SetOnClickPassword(String pw) {
		if ((InputPassword == null) && ((pw == null) || (pw.trim().length() == 0))) {
			return;
		}
		if ((InputPassword != null) && ((pw == null) || (pw.trim().length() == 0))) {
			_password = InputPassword;
			InputPassword = null;
		} else {
			_password = pw;
		}
		Prefs.Instance().SetValue("Mars_Password", _password);

	}

	public String GetOneClickPassword() {
		return Prefs.Instance().GetValue("Mars_Password", "");
	}

	public void SetUJAccount_Id(String uj_uid) {
		Prefs.Instance().SetValue("UJ_Account_UID", uj_uid);

	}

	public String GetUJAccount_Id() {
		return Prefs.Instance().GetValue("UJ_Account_UID", "");
	}

	public String GetLoginSession() {
		return _session;
	}

	public void SetLoginSession(String session) {
		_session = session;
	}

	/**
	 * Wraps the current pass key as the single element of a new JSON array.
	 */
	public JSONArray GetPassKey_JsonArray() {
		JSONArray Json_pass = new JSONArray();
		Json_pass.put(GetPassKey());
		return Json_pass;
	}

	public String GetPassKey() {
		return _passKey;
	}

	public void SetPassKey(String key) {
		_passKey = key;
	}

	public String GetAccessToken() {
		return _accessToken;
	}

	public void SetAccessToken(String token) {
		_accessToken = token;
	}
	


	/**
	 * Sends the access token to the game server, then sets it to an empty string rather than null.
	 * GetAccessToken therefore returns "" afterwards, while ClearAccessToken leaves null.
	 */
	public static void SendSessionToGameServer() {
		NetMgr.Instance().TransmitCmd(NetworkDefine.AgentID.GameAgent, GameNetworkAgent.PROTOCOL_SEND_SESSION, 
				new String[] { Instance().GetAccessToken() });
		Instance().SetAccessToken("");
	}
	
	public void ClearAccessToken() {
		_accessToken = null;	
	}
	
	
	
	/**
	 * These three account calls go to the API agent with the device ID first, and GetDeviceID may
	 * create and persist one.
	 */
	public void LoginByUJAccount(String Acc, String Pass){
		NetMgr.Instance().TransmitCmd(NetworkDefine.AgentID.ApiAgent, ApiNetworkAgent.PROTOCOL_API_LOGIN_UJACCOUNT, 
				new String[] { Instance().GetDeviceID(), Acc, Pass });	
	}	
	
	public void CreateUJAccount(String Acc, String Pass){
		NetMgr.Instance().TransmitCmd(NetworkDefine.AgentID.ApiAgent, ApiNetworkAgent.PROTOCOL_API_REQUEST_UJACCOUNT, 
				new String[] { Instance().GetDeviceID(), Acc, Pass });	
	}
	
	public void ModifyUJPassword(String Acc, String Pass, String Newpass) {
		NetMgr.Instance().TransmitCmd(NetworkDefine.AgentID.ApiAgent, ApiNetworkAgent.PROTOCOL_API_CHANGE_UJACCOUNT,
				new String[]{Instance().GetDeviceID(), Acc, Pass, Newpass});
	}
	
	public void ModifyMarsPassword(String Pass, String Newpass) {
		NetMgr.Instance().TransmitCmd(NetworkDefine.AgentID.MarsAgent, MarsNetworkAgent.PROTOCOL_MODIFY_PLAYERID_PASSWORD,
				new String[]{Pass, Newpass});
	}
	
	public void LoginByFacebook() {
		Instance().LoginByFacebook(new String[] { "public_profile" });
	}
	public void LoginByFacebook(String[] readPermissions) {
		Instance().LoginBySNS(MarsNetworkAgent.FACEBOOK, false, readPermissions);
	}
	
	public void LoginByPribevanFacebook() {
		Instance().LoginByPribevanFacebook(new String[] { "public_profile" });
	}
	public void LoginByPribevanFacebook(String[] readPermissions) {
		Instance().LoginBySNS(MarsNetworkAgent.USERJOYBYFACEBOOK, false, readPermissions);
	}
	
	public void BindByFacebook(boolean bBindNew) {
		Instance().BindByFacebook(new String[] { "public_profile" }, bBindNew);
	}
	
	public void BindByFacebook(String[] readPermissions, boolean bBindNew) {
		if (bBindNew) {
			Instance().BindBySNS(MarsNetworkAgent.FACEBOOK, MarsNetworkAgent.BIND_NO_REPLACE, readPermissions);
		} else {
			Instance().BindBySNS(MarsNetworkAgent.FACEBOOK, MarsNetworkAgent.BIND_NO_REPLACE, readPermissions);
		}
	}
	
	public void BindByPribevanFacebook(boolean bBindNew) {
		Instance().BindByPribevanFacebook(new String[] { "public_profile" }, false);
	}
	public void BindByPribevanFacebook(String[] readPermissions, boolean bBindNew) {
		if (bBindNew) {
			Instance().BindBySNS(MarsNetworkAgent.USERJOYBYFACEBOOK, MarsNetworkAgent.BIND_NO_REPLACE, readPermissions);
		} else {
			Instance().BindBySNS(MarsNetworkAgent.USERJOYBYFACEBOOK, MarsNetworkAgent.BIND_NO_REPLACE, readPermissions);
		}
	}
	
	public void SetFacebookUID(String id) {
		Prefs.Instance().SetValue("Facebook_UID", id);
	}
	
	public String GetFacebookUID() {
		return Prefs.Instance().GetValue("Facebook_UID", "");
	}
	
	public void SetNickname(String Player_id, String Nickname) {
		NetMgr.Instance().TransmitCmd(NetworkDefine.AgentID.MarsAgent, MarsNetworkAgent.PROTOCOL_NICKNAME_SET,
				new String[]{Nickname});
	}
	
	public void GetNickname(String Player_id) {
		NetMgr.Instance().TransmitCmd(NetworkDefine.AgentID.GameAgent, GameNetworkAgent.PROTOCOL_GET_NICKNAME,
				new String[]{Player_id});
	}
	
	public void GetIsBind(String Player_id) {
		NetMgr.Instance().TransmitCmd(NetworkDefine.AgentID.GameAgent, GameNetworkAgent.PROTOCOL_GET_ISBIND,
				new String[]{Player_id});
	}
	
	/**
	 * Overwrites the shared static URL that GetServiceURL returns, which affects every later
	 * reader of NetworkDefine.URL_MARS_SERVICE.
	 */
	public void SetServiceURL(String URL) {
		NetworkDefine.URL_MARS_SERVICE = URL;
	}
	
	public int GetSwitchFlags() {
		return Prefs.Instance().GetValue("Flags", MarsDefine.SwitchController);
	}
	
	public void SetSwitchFlags(int currentFlag) {
		Prefs.Instance().SetValue("Flags", currentFlag);
	}
	public void RequestSetNickname() {
		RequestSetNickname(true);
	}
	/**
	 * Toggles FLAG_SET_NICKNAME with XOR only when the bit is not already in the wanted state:
	 * true clears the bit, false sets it, and the result is persisted. For example, with flags 6
	 * and a flag value of 2, true stores 4, and calling true again leaves 4.
	 */
	public void RequestSetNickname(boolean needNickname) {
		int currentSwitch = GetSwitchFlags();
		if(needNickname) {
			if((MarsDefine.FLAG_SET_NICKNAME & currentSwitch) == MarsDefine.FLAG_SET_NICKNAME) {
				currentSwitch = currentSwitch ^ (MarsDefine.FLAG_SET_NICKNAME);
				SetSwitchFlags(currentSwitch);
			}
		} else {
			if((MarsDefine.FLAG_SET_NICKNAME & currentSwitch) != MarsDefine.FLAG_SET_NICKNAME) {
				currentSwitch = currentSwitch ^ (MarsDefine.FLAG_SET_NICKNAME);
				SetSwitchFlags(currentSwitch);
			}
		}
	}
	
	/**
	 * Sends the nickname only while the flag bit is clear, which RequestSetNickname(true)
	 * produces. Until flags are first stored, their value comes from MarsDefine.SwitchController.
	 */
	public void CheckRequestSetNickname(String Player_id, String Nickname) {
		int currentSwitch = GetSwitchFlags();
		if((MarsDefine.FLAG_SET_NICKNAME & currentSwitch) != MarsDefine.FLAG_SET_NICKNAME) {
			UjLog.LogInfo("Nickname Need To Send");
			SetNickname(Player_id, Nickname);
		}
	}
	
	public void SetLoginedMarsUrl(String url) {
		Prefs.Instance().SetValue("Logined_Mars_Url", url);
	}
	
	/**
	 * Compares against the URL last stored by SetLoginedMarsUrl, or "" if none was stored; a null
	 * url throws NullPointerException.
	 */
	public boolean CheckMatchLoginedMarsUrl(String url) {
		return (url.equals(Prefs.Instance().GetValue("Logined_Mars_Url", "")));
	}
}
