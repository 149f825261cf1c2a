/*
 * Presents the login choices: one-click login, Facebook login, and a switch to the
 * account-and-password entry frame. Each of these works only while the provision checkbox is
 * ticked. The constructor looks up widgets by name in the "hk_login" layout and attaches the
 * listener fields to them. The readme button needs no ticked box, since it only opens the
 * agreement frame and tells it which frame to come back to.
 */
package com.pribevan.mars.view.frame;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;

import com.pribevan.mars.core.LoginMgr;
import com.pribevan.mars.core.common.utils.UjTools;
import com.pribevan.mars.core.common.utils.WaitProgress;
import com.pribevan.mars.core.view.FrameViewBase;
import com.pribevan.mars.view.ViewDefine;
import com.pribevan.mars.view.ViewMgr;

public class hk_loginFrameView extends FrameViewBase {

	public hk_loginFrameView() {
		super("hk_login");
		// Field initializers, including the listener objects, run after super() and before these
		// lookups, so the listeners already exist when they are registered below.
		_loginquick = (ImageButton) GetComponent("login_quick");
		_loginfb = (ImageButton) GetComponent("login_fb");
		_login_quickinput = (ImageButton) GetComponent("login_quickinput");
		_checkBox = (CheckBox) GetComponent("provision");
		_readme = (Button) GetComponent("readme");

		_loginquick.setOnClickListener(_listenBtnOneClick);
		_loginfb.setOnClickListener(_listenBtnLoginFB);
		_login_quickinput.setOnClickListener(_listenBtnQuickLoginInput);
		_readme.setOnClickListener(_listenBtnReadme);
	}

	private ImageButton _loginquick = null;
	private ImageButton _loginfb = null;
	private ImageButton _login_quickinput = null;
	private CheckBox _checkBox = null;
	private Button _readme = null;

	@Override
	public boolean IsProtected() {
		return false;
	}

	@Override
	public void DoDestroy() {
	}

	@Override
	public void DoHide() {
	}

	@Override
	public void DoVisible() {
	}

	// Listeners =======================================
	View.OnClickListener _listenBtnOneClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// An unticked box only shows a toast; no login starts and no frame changes.
			if (_checkBox.isChecked() == false) {
				UjTools.SafeToast(UjTools.GetStringResource("NotCheckProvision"));
			} else {
				WaitProgress.Instance().SetProgressMessage(UjTools.GetStringResource("GetingUserData"));
				LoginMgr.Instance().LoginByOneClickV2();
			}
		}
	};

	View.OnClickListener _listenBtnLoginFB = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (_checkBox.isChecked() == false) {
				UjTools.SafeToast(UjTools.GetStringResource("NotCheckProvision"));
			} else {
				WaitProgress.Instance().SetProgressMessage(UjTools.GetStringResource("GetingUserData"));
				LoginMgr.Instance().LoginByPribevanFacebook();
			}

		}
	};

	View.OnClickListener _listenBtnQuickLoginInput = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (_checkBox.isChecked() == false) {
				UjTools.SafeToast(UjTools.GetStringResource("NotCheckProvision"));
			} else {
				// No login call here; the entered account and password are sent from the input
				// frame.
				ViewMgr.Instance().SwitchFrame(ViewDefine.FRAME_ID_HK_LOGINQUICK_INPUT);
			}
		}
	};

	View.OnClickListener _listenBtnReadme = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// args[0] carries this frame's id; the readme frame stores it and switches back to it
			// when closed.
			ViewMgr.Instance().SwitchFrame(ViewDefine.FRAME_ID_HK_README, false, true, new Object[] { ViewDefine.FRAME_ID_HK_LOGIN });
		}
	};
}
