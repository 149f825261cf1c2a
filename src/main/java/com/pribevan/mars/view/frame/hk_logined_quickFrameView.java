/*
 * Offers the same choices as the bound-account frame, but for a quick-login player: the uid label
 * shows GetPlayerID instead of GetUJUID. A ticked provision box is required for the quick login
 * and for the other-login path, which disables both buttons and opens the clear-info alert. The
 * lifecycle hooks do nothing, and the readme button returns here via this frame's id.
 */
package com.pribevan.mars.view.frame;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.TextView;

import com.pribevan.mars.core.LoginMgr;
import com.pribevan.mars.core.common.utils.UjTools;
import com.pribevan.mars.core.view.FrameViewBase;
import com.pribevan.mars.view.ViewDefine;
import com.pribevan.mars.view.ViewMgr;

public class hk_logined_quickFrameView extends FrameViewBase {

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

	public hk_logined_quickFrameView() {
		super("hk_logined_quick");

		_login = (ImageButton) GetComponent("login_quick");
		_loginOther = (ImageButton) GetComponent("loginOther");
		_uid = (TextView) GetComponent("uid");
		_checkBox = (CheckBox) GetComponent("provision");
		_readme = (Button) GetComponent("readme");

		// Read once at construction, so the label shows the player id as it was when this frame
		// was built.
		_uid.setText(LoginMgr.Instance().GetPlayerID());
		_login.setOnClickListener(_listenBtnLoginQuick);
		_loginOther.setOnClickListener(_listenBtnLoginOther);
		_readme.setOnClickListener(_listenBtnReadme);
	}

	private ImageButton _login = null;
	private ImageButton _loginOther = null;
	private TextView _uid = null;
	private CheckBox _checkBox = null;
	private Button _readme = null;

	// OnClickListener ==================================
	View.OnClickListener _listenBtnLoginQuick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (_checkBox.isChecked() == false) {
				UjTools.SafeToast(UjTools.GetStringResource("NotCheckProvision"));
			} else {
				// The request's spinner keeps off a second tap; the button stays for a retry.
				LoginMgr.Instance().LoginByOneClickV2();
			}

		}
	};
	View.OnClickListener _listenBtnLoginOther = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (_checkBox.isChecked() == false) {
				UjTools.SafeToast(UjTools.GetStringResource("NotCheckProvision"));
			} else {
				// Disabling both buttons first keeps a second tap from running LoginByOneClickV2
				// or reopening the alert; they are not re-enabled anywhere in this class.
				_login.setEnabled(false);
				_loginOther.setEnabled(false);
				ViewMgr.Instance().SwitchFrame(ViewDefine.FRAME_ID_HK_CLEARINFO_ALERT);
			}
		}
	};
	
	View.OnClickListener _listenBtnReadme = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// The passed id is where the readme frame switches back on close.
			ViewMgr.Instance().SwitchFrame(ViewDefine.FRAME_ID_HK_README, false, true, new Object[] { ViewDefine.FRAME_ID_HK_LOGINED_QUICK });
		}
	};
}
