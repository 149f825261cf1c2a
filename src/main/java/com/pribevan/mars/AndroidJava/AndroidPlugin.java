/*
 * Wraps the activity as a plugin, installs a fresh AndroidOperation into MarsMain and keeps itself
 * in a static instance, then exposes one method per screen. Most methods ask ViewMgr to switch to
 * one frame id. The login entry picks its frame from LoginMgr and FacebookPlatform state, the demo
 * is shown in its own dialog, and the web entry points forward to PribevanPlatform.
 */
package com.pribevan.mars.AndroidJava;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.view.WindowManager;

import com.pribevan.mars.core.LoginMgr;
import com.pribevan.mars.core.MarsMain;
import com.pribevan.mars.core.plugin.PluginBase;
import com.pribevan.mars.core.view.FrameViewBase;
import com.pribevan.mars.platform.FacebookPlatform;
import com.pribevan.mars.platform.PribevanPlatform;
import com.pribevan.mars.view.ViewDefine;
import com.pribevan.mars.view.ViewMgr;

public class AndroidPlugin extends PluginBase
{
	AndroidOperation _operation = null;

	private static AndroidPlugin _instance = null;

	public AndroidPlugin(Activity activity)
	{
		super(activity);
		_operation = new AndroidOperation();

		MarsMain.Instance().SetOperation(_operation); 
		// Each construction overwrites the static, so Instance() returns the most recently built
		// plugin, and null before any has been built.
		_instance = this;
	}

	public static AndroidPlugin Instance(){
		return _instance;
	}

	public void OpenFirstLoginPanel(){
		ViewMgr.Instance().SwitchFrame(ViewDefine.FRAME_ID_UJFIRSTLOGIN);
	}

	public void OpenDevLoginPanel(){
		ViewMgr.Instance().SwitchFrame(ViewDefine.FRAME_ID_DEVLOGIN);
	}

	/**
	 * With stored login info the frame depends on whether Facebook is bound; without it the HK
	 * login frame opens.
	 */
	public void OpenLoginUJAccountPanel(){
		// The UJ login UI flag is set before the frame is chosen, and it is set on every branch.
		LoginMgr.Instance().SetIsUJLoginUI(true);
		if(LoginMgr.Instance().HasInfoForLogin()){
			if(FacebookPlatform.Instance().IsBindFacebook()){
				ViewMgr.Instance().SwitchFrame(ViewDefine.FRAME_ID_HK_LOGINED_BIND);
			}else{
				ViewMgr.Instance().SwitchFrame(ViewDefine.FRAME_ID_HK_LOGINED_QUICK);
			}
		}else{
			ViewMgr.Instance().SwitchFrame(ViewDefine.FRAME_ID_HK_LOGIN);
		}
	}

	public void OpenDemo(){
		// Show the demo frame in a full-screen translucent dialog
		FrameViewBase frame=ViewMgr.Instance().CreateFrame(ViewDefine.FRAME_ID_HK_DEMO);
		Dialog dialog=new Dialog(MarsMain.Instance().GetContext(), android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(frame.GetView());
		// Because the dialog is not cancelable, the back key and touches outside it leave it open.
		dialog.setCancelable(false);
		dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		// Clearing the dim flag keeps the screen behind the transparent background at full
		// brightness.
		dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		dialog.show();
	}

	public void OpenCreateUJAccountPanel(){
		ViewMgr.Instance().SwitchFrame(ViewDefine.FRAME_ID_UJCREATE);
	}

	public void OpenModifyUJPasswordPanel(){
		ViewMgr.Instance().SwitchFrame(ViewDefine.FRAME_ID_UJCHANGE_PASSWORD);
	}

	public void OpenTestVideoView(){
		ViewMgr.Instance().SwitchFrame(ViewDefine.FRAME_ID_MAINVIDEO);
	}

	public void OpenForgotWebview(){
		ViewMgr.Instance().SwitchFrame(ViewDefine.FRAME_ID_UJFORGOT_WEBVIEW);
	}

	public void OpenGetBackPanel(){
		ViewMgr.Instance().SwitchFrame(ViewDefine.FRAME_ID_MAIN);
	}

	public void CloseAllPanell(){
		// The delete-all message with no data is the request sent to ViewMgr to close every panel.
		ViewMgr.Instance().SendMessageToViewMgr(ViewMgr.MESSAGE_DELETE_ALL_FRAME, null);
	}

	public void StartUJWeb(String nickname,String setid, String redirectno , String characterID) {
		// This shorter overload sends empty strings for lan and ctype.
		PribevanPlatform.StartUJWeb(nickname, setid, redirectno, "", "", characterID);
	}

	public void StartUJWeb(String nickname,String setid, String redirectno , String lan, String ctype,String characterID) {
		PribevanPlatform.StartUJWeb(nickname, setid, redirectno,lan,ctype,characterID);
	}
}
