/*
 * The agree button clears LoginMgr's stored login info and then switches to FRAME_ID_HK_LOGIN. The
 * lifecycle hooks do nothing.
 */
package com.pribevan.mars.view.frame;

import android.view.View;
import android.widget.Button;

import com.pribevan.mars.core.LoginMgr;
import com.pribevan.mars.core.view.FrameViewBase;
import com.pribevan.mars.view.ViewDefine;
import com.pribevan.mars.view.ViewMgr;

/**
 * Asks before another login: agree clears the stored login info and goes back to frame 109.
 */
public class hk_clearinfo_alertFrameView extends FrameViewBase {

	public hk_clearinfo_alertFrameView() {
		super("hk_clearinfo_alert");

		_agree = (Button) GetComponent("agree");
		_agree.setOnClickListener(_listenBtnAgree);
	}

	/**
	 * Although declared after the constructor, its "= null" initialiser runs before the
	 * constructor body, so the assignment made there is kept.
	 */
	private Button _agree = null;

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

	View.OnClickListener _listenBtnAgree = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Clearing runs first, before the frame switch is requested.
			LoginMgr.Instance().ClearInfoForLogin();
			ViewMgr.Instance().SwitchFrame(ViewDefine.FRAME_ID_HK_LOGIN);
		}
	};
}
