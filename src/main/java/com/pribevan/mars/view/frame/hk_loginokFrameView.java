/*
 * Shows the account and one-click password after a successful login, and hands the login result to
 * the platform agent when the player starts the game. The start button sends the token, session
 * and pass key, shows a success toast, then asks ViewMgr to delete every frame.
 */
package com.pribevan.mars.view.frame;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.pribevan.mars.core.LoginMgr;
import com.pribevan.mars.core.MarsMain;
import com.pribevan.mars.core.common.utils.UjTools;
import com.pribevan.mars.core.plugin.OperationBase;
import com.pribevan.mars.core.view.FrameViewBase;
import com.pribevan.mars.platform.MarsPlatform;
import com.pribevan.mars.view.ViewMgr;

public class hk_loginokFrameView extends FrameViewBase {

	public hk_loginokFrameView() {
		super("hk_login_ok");

		_acc = (TextView) GetComponent("acc");
		_pwd = (TextView) GetComponent("pwd");
		_startGame = (ImageButton) GetComponent("startGame");

		// Both texts are read from LoginMgr once, in the constructor, so they reflect the values
		// at construction time.
		_acc.setText(LoginMgr.Instance().GetPlayerID());
		_pwd.setText(LoginMgr.Instance().GetOneClickPassword());

		_startGame.setOnClickListener(_listenBtnStartGame);
	}

	private TextView _acc = null;
	private TextView _pwd = null;
	private ImageButton _startGame = null;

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
		// Runs on each transition to visible, when the account and password are already filled in.
		UjTools.Screenshot("", false);
	}
	
	View.OnClickListener _listenBtnStartGame = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Disabled first so a repeated tap cannot send the success message twice.
			_startGame.setEnabled(false);
			MarsMain.Instance().SendMessage(OperationBase.PLATFORM_MARS_AGENT,
					MarsPlatform.MARS_PLATFORM_MSG_SUCCESS,
					new String[] { LoginMgr.Instance().GetAccessToken(),
							LoginMgr.Instance().GetLoginSession(),
							LoginMgr.Instance().GetPassKey() });

			UjTools.SafeToast(UjTools.GetStringResource("LoginSuccess"));
			// The delete-all message is sent to ViewMgr after the success message.
			ViewMgr.Instance().SendMessageToViewMgr(ViewMgr.MESSAGE_DELETE_ALL_FRAME, null);
		}
	};
}
