/*
 * Handles the Pribevan-account platform: its login hook opens the account login frame instead of
 * sending credentials. Its static helpers switch ViewMgr frames or request a web-billing token
 * from the Mars agent. DoInitialize and DoLogin run CB_init and CB_login and report success
 * without checks.
 */
package com.pribevan.mars.platform;

import android.os.Build;

import com.pribevan.mars.core.common.utils.UjLog;
import com.pribevan.mars.net.NetMgr;
import com.pribevan.mars.net.NetworkDefine;
import com.pribevan.mars.net.marsagent.MarsNetworkAgent;
import com.pribevan.mars.view.ViewDefine;
import com.pribevan.mars.view.ViewMgr;

public class PribevanPlatform extends BasePlatform implements BasePlatform.PlatformDelegate
{
	public void CB_init(Object[] args)
	{
		UjLog.LogInfo("PribevanPlatform : do init");
	}
	
	public void CB_login(Object[] args)
	{
		UjLog.LogInfo("PribevanPlatform : do login");
		// Login only shows the UJ login frame, the same frame OpenLoginUJAccountPanel opens.
		ViewMgr.Instance().SwitchFrame(ViewDefine.FRAME_ID_UJLOGIN);
	}
	
	@Override
	protected boolean DoInitialize(Object[] args) 
	{
		CB_init(args);
		return true;
	}

	@Override
	protected boolean DoLogin(Object[] args) 
	{
		CB_login(args);
		return true;
	}
	
	public static void OpenFirstLoginPanel()
	{
		ViewMgr.Instance().SwitchFrame(ViewDefine.FRAME_ID_UJFIRSTLOGIN);
	}
	
	public static void OpenDevLoginPanel()
	{
		ViewMgr.Instance().SwitchFrame(ViewDefine.FRAME_ID_DEVLOGIN);
	}
	
	public static void OpenLoginUJAccountPanel()
	{
		ViewMgr.Instance().SwitchFrame(ViewDefine.FRAME_ID_UJLOGIN);
	}

	public static void OpenCreateUJAccountPanel()
	{
		ViewMgr.Instance().SwitchFrame(ViewDefine.FRAME_ID_UJCREATE);
	}
	
	public static void OpenModifyUJPasswordPanel()
	{
		ViewMgr.Instance().SwitchFrame(ViewDefine.FRAME_ID_UJCHANGE_PASSWORD);
	}
	
	public static void OpenForgotWebview()
	{
		ViewMgr.Instance().SwitchFrame(ViewDefine.FRAME_ID_UJFORGOT_WEBVIEW);
	}
	
	public static void StartWebBilling(String nickname, String setid, String lan, String ctype)
	{
		// Device type is Build.BRAND and Build.MODEL joined by an underscore; BRAND "google" and
		// MODEL "Pixel 7" give "google_Pixel 7".
		String devicetype = Build.BRAND + "_" + Build.MODEL;

		// Command 15 gets the seven fields of the StartUJWeb overloads, with "3" as redirectno and
		// no character id.
		NetMgr.Instance().TransmitCmd(NetworkDefine.AgentID.MarsAgent,
				MarsNetworkAgent.PROTOCOL_REQUEST_WEB_BILLING_TOKEN_GET,
				new String[] { nickname, devicetype, setid, lan, ctype,
				"3", "" }); 
	}
	
	public static void StartUJWeb(String nickname, String setid, String redirectno, String lan, String ctype)
	{
		// The five-argument form sends an empty character id.
		StartUJWeb(nickname, setid, redirectno, lan, ctype, "");
	}
	
	public static void StartUJWeb(String nickname, String setid, String redirectno, String lan, String ctype, String characterID)
	{
		String devicetype = Build.BRAND + "_" + Build.MODEL;

		// The array keeps the field order StartWebBilling uses, so redirectno is placed after lan
		// and ctype even though it comes before them in the parameter list.
		NetMgr.Instance().TransmitCmd(NetworkDefine.AgentID.MarsAgent,
				MarsNetworkAgent.PROTOCOL_REQUEST_WEB_BILLING_TOKEN_GET,
				new String[] { nickname, devicetype, setid, lan, ctype, redirectno, characterID }); 
	}
	
	public static void OpenGetBackPanel()
	{
		ViewMgr.Instance().SwitchFrame(ViewDefine.FRAME_ID_MAIN);
	}
	
	public static void CloseAllPanell()
	{
		// Sends MESSAGE_DELETE_ALL_FRAME with no payload, the same message
		// MarsPlatform.UnityFC_OpenMainFrame2 sends.
		ViewMgr.Instance().SendMessageToViewMgr(ViewMgr.MESSAGE_DELETE_ALL_FRAME, null);
	}
}
