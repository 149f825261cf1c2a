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
import com.pribevan.mars.view.ViewMgr;

public class AndroidPlugin extends PluginBase
{
	AndroidOperation _operation = null;

	private static AndroidPlugin _instance = null;

	/**
	 * Registers the new operation with MarsMain and makes this the latest instance, so a second
	 * construction replaces the first.
	 */
	public AndroidPlugin(Activity activity)
	{
		super(activity);
		_operation = new AndroidOperation();

		MarsMain.Instance().SetOperation(_operation); 
		_instance = this;
	}

	/**
	 * Null until the first AndroidPlugin is constructed.
	 */
	public static AndroidPlugin Instance(){
		return _instance;
	}

	public void OpenFirstLoginPanel(){
		ViewMgr.Instance().SwitchFrame(106);
	}

	public void OpenDevLoginPanel(){
		ViewMgr.Instance().SwitchFrame(108);
	}

	/**
	 * With stored login info the frame depends on whether Facebook is bound; without it the UJ
	 * login frame 109 opens.
	 */
	public void OpenLoginUJAccountPanel(){
		LoginMgr.Instance().SetIsUJLoginUI(true);
		if(LoginMgr.Instance().HasInfoForLogin()){
			if(FacebookPlatform.Instance().IsBindFacebook()){
				ViewMgr.Instance().SwitchFrame(112);
			}else{
				ViewMgr.Instance().SwitchFrame(111);
			}
		}else{
			ViewMgr.Instance().SwitchFrame(109);
		}
	}

	public void OpenDemo(){
		// Show the demo frame in a full-screen translucent dialog
		FrameViewBase frame=ViewMgr.Instance().CreateFrame(116);
		// Uses the MarsMain context, not the activity passed to the constructor.
		Dialog dialog=new Dialog(MarsMain.Instance().GetContext(), android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(frame.GetView());
		// Not cancelable, so back does not dismiss the demo; only code in the frame can close it.
		dialog.setCancelable(false);
		dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		// Clearing the dim flag together with the transparent background leaves what is behind the
		// dialog visible unchanged.
		dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		dialog.show();
	}

	public void OpenCreateUJAccountPanel(){
		ViewMgr.Instance().SwitchFrame(101);
	}

	public void OpenModifyUJPasswordPanel(){
		ViewMgr.Instance().SwitchFrame(105);
	}

	public void OpenTestVideoView(){
		ViewMgr.Instance().SwitchFrame(107);
	}

	public void OpenForgotWebview(){
		ViewMgr.Instance().SwitchFrame(104);
	}

	public void OpenGetBackPanel(){
		ViewMgr.Instance().SwitchFrame(1);
	}

	public void CloseAllPanell(){
		// Message 0 with no data is the request sent to ViewMgr to close every panel.
		ViewMgr.Instance().SendMessageToViewMgr(0, null);
	}

	public void StartUJWeb(String nickname,String setid, String redirectno , String characterID) {
		// Short form passes empty language and type strings.
		PribevanPlatform.StartUJWeb(nickname, setid, redirectno, "", "", characterID);
	}

	public void StartUJWeb(String nickname,String setid, String redirectno , String lan, String ctype,String characterID) {
		PribevanPlatform.StartUJWeb(nickname, setid, redirectno,lan,ctype,characterID);
	}
}
