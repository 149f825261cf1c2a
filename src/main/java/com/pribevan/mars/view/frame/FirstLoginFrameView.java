/*
 * Shows the first-login screen, which offers account, one-click and social login plus get-back and
 * exit buttons, all wired in the constructor. The three login listeners share one rule: with the
 * provision box unticked they only show the NotCheckProvision toast; otherwise they call the
 * matching LoginMgr method. Exit posts MESSAGE_DELETE_ALL_FRAME to ViewMgr, which closes every
 * frame later from its handler.
 */
package com.pribevan.mars.view.frame;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageButton;

import com.pribevan.mars.core.LoginMgr;
import com.pribevan.mars.core.common.utils.UjTools;
import com.pribevan.mars.core.view.FrameViewBase;
import com.pribevan.mars.net.marsagent.MarsNetworkAgent;
import com.pribevan.mars.view.ViewMgr;

public class FirstLoginFrameView extends FrameViewBase {
    private int _step = 0;

    ImageButton _imgUJAcc = null;
    ImageButton _imgOneClick = null;
    ImageButton _imgFBAcc = null;
    ImageButton _imgGetBack = null;
    ImageButton _imgExit = null;
    CheckBox _checkBox = null;

    public FirstLoginFrameView() {
        super("firstlogin");

        _imgUJAcc = (ImageButton) GetComponent("firstlogin_ujacc");
        _imgOneClick = (ImageButton) GetComponent("firstlogin_onclick");
        _imgFBAcc = (ImageButton) GetComponent("firstlogin_facebook");
        _imgGetBack = (ImageButton) GetComponent("getbackacc");
        _imgExit = (ImageButton) GetComponent("exitfirstloginbtn");
        _checkBox = (CheckBox) GetComponent("provision");

        // The listener fields below are initialized before this constructor body runs, so the
        // references assigned here are non-null.
        _imgExit.setOnClickListener(_listenBtnExit);

        _imgUJAcc.setOnClickListener(_listenBtnUJacc);
        _imgOneClick.setOnClickListener(_listenBtnOneClick);
        _imgFBAcc.setOnClickListener(_listenBtnFBAcc);
        _imgGetBack.setOnClickListener(_listenBtnGetBack);
    }

    /**
     * Being static, one value is shared by every instance and keeps its setting after this frame
     * is destroyed and recreated.
     */
    public static boolean doForgot = false;

    @Override
    public boolean IsProtected() {
        return false;
    }

    @Override
    public void DoVisible() {

    }

    @Override
    public void DoHide() {

    }

    @Override
    public void DoDestroy() {
    }

    View.OnClickListener _listenBtnUJacc = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (!_checkBox.isChecked()) {
                UjTools.SafeToast(UjTools.GetStringResource("NotCheckProvision"));
            } else {
                // The LoginByUJAcc toast is shown before LoginBySNS is called, and only for this
                // button.
                UjTools.SafeToast(UjTools.GetStringResource("LoginByUJAcc"));

                LoginMgr.Instance().LoginBySNS(MarsNetworkAgent.PRIBEVAN, false);
            }
        }
    };

    View.OnClickListener _listenBtnOneClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (!_checkBox.isChecked()) {
                UjTools.SafeToast(UjTools.GetStringResource("NotCheckProvision"));
            } else {
                LoginMgr.Instance().LoginByOneClickV2();
            }
        }
    };

    View.OnClickListener _listenBtnFBAcc = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (!_checkBox.isChecked()) {
                UjTools.SafeToast(UjTools.GetStringResource("NotCheckProvision"));
            } else {
                LoginMgr.Instance().LoginByPribevanFacebook();
            }
        }
    };

    View.OnClickListener _listenBtnGetBack = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
        }
    };

    View.OnClickListener _listenBtnExit = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Passing null args is fine, since the delete-all processor never reads the message
            // body.
            ViewMgr.Instance().SendMessageToViewMgr(ViewMgr.MESSAGE_DELETE_ALL_FRAME, null);
        }
    };
}
