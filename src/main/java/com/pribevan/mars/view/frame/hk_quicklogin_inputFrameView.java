/*
 * Lets the player type an account and password and log in with them once the provision box is
 * ticked. The quick button reads both fields at click time and calls LoginByPlayerIDWithPassword.
 * The other button opens the clear-info alert frame, and the readme button opens the agreement
 * with this frame's id as the return target.
 */
package com.pribevan.mars.view.frame;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;

import com.pribevan.mars.core.LoginMgr;
import com.pribevan.mars.core.common.utils.UjTools;
import com.pribevan.mars.core.common.utils.WaitProgress;
import com.pribevan.mars.core.view.FrameViewBase;
import com.pribevan.mars.view.ViewDefine;
import com.pribevan.mars.view.ViewMgr;

public class hk_quicklogin_inputFrameView extends FrameViewBase {

	public hk_quicklogin_inputFrameView() {
		super("hk_quicklogin_input");

		// Components are looked up by name and cast; a layout widget of another type would throw
		// ClassCastException here.
		_acc = (EditText) GetComponent("acc");
		_pwd = (EditText) GetComponent("pwd");
		_login = (ImageButton) GetComponent("login_quick");
		_loginOther = (ImageButton) GetComponent("loginOther");
		_checkBox = (CheckBox) GetComponent("provision");
		_readme = (Button) GetComponent("readme");

		_login.setOnClickListener(_listenBtnQuickLogin);
		_loginOther.setOnClickListener(_listenBtnLoginOther);
		_readme.setOnClickListener(_listenBtnReadme);
	}

	private EditText _acc = null;
	private EditText _pwd = null;
	private ImageButton _login = null;
	private ImageButton _loginOther = null;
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

	View.OnClickListener _listenBtnQuickLogin = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (_checkBox.isChecked() == false) {
				UjTools.SafeToast(UjTools.GetStringResource("NotCheckProvision"));
			} else {
				WaitProgress.Instance().SetProgressMessage(UjTools.GetStringResource("GetingUserData"));
				// Fields are passed as typed, with no empty or format check here; an empty box
				// sends an empty string.
				String acc = _acc.getText().toString();
				String pwd = _pwd.getText().toString();
				LoginMgr.Instance().LoginByPlayerIDWithPassword(acc, pwd);
			}
		}
	};
	View.OnClickListener _listenBtnLoginOther = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (_checkBox.isChecked() == false) {
				UjTools.SafeToast(UjTools.GetStringResource("NotCheckProvision"));
			} else {
				// Unlike the logined frames, only this button is disabled; the login button stays
				// usable while the switch happens.
				_loginOther.setEnabled(false);
				ViewMgr.Instance().SwitchFrame(ViewDefine.FRAME_ID_HK_CLEARINFO_ALERT);
			}
		}
	};
	
	View.OnClickListener _listenBtnReadme = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// This id lets the readme frame come back to the input frame on close.
			ViewMgr.Instance().SwitchFrame(ViewDefine.FRAME_ID_HK_README, false, true, new Object[] { ViewDefine.FRAME_ID_HK_LOGINQUICK_INPUT });
		}
	};
}
