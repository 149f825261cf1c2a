/*
 * Shows the dev login screen with one-click, account and social login buttons and a provision
 * check box. Only the three buttons given listeners in the constructor respond. Each listener
 * first requires the check box to be ticked; otherwise it shows the NotCheckProvision toast and
 * returns. Only then does it hand off to the matching LoginMgr login call.
 */
package com.pribevan.mars.view.frame;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;

import com.pribevan.mars.core.LoginMgr;
import com.pribevan.mars.core.common.utils.UjTools;
import com.pribevan.mars.core.view.FrameViewBase;
import com.pribevan.mars.net.marsagent.MarsNetworkAgent;

public class DevLoginFrameView extends FrameViewBase {
    private int _step = 0;

    ImageButton _onclick = null;
    ImageButton _ujacc = null;
    ImageButton _fbacc = null;
    ImageButton _googleacc = null;
    /**
     * Every listener reads this box as the gate before any login call.
     */
    CheckBox _checkBox = null;
    Button _btnLogin = null;

    public DevLoginFrameView() {
        super("devlogin");
        _onclick = (ImageButton) GetComponent("onclicklogin");
        _ujacc = (ImageButton) GetComponent("login_ujacc");
        _fbacc = (ImageButton) GetComponent("AccFB");
        _googleacc = (ImageButton) GetComponent("AccGoogle");
        _checkBox = (CheckBox) GetComponent("provision");

        // The AccGoogle button is looked up but gets no listener here, so tapping it does nothing
        // in this frame.
        _onclick.setOnClickListener(_listenBtnOneClick);
        _ujacc.setOnClickListener(_listenBtnUJacc);
        _fbacc.setOnClickListener(_listenBtnFBacc);
    }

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

    View.OnClickListener _listenBtnOneClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The early return keeps LoginByOneClickV2 from running while the box is unticked.
            if (!_checkBox.isChecked()) {
                UjTools.SafeToast(UjTools.GetStringResource("NotCheckProvision"));
                return;
            }

            LoginMgr.Instance().LoginByOneClickV2();
        }
    };

    View.OnClickListener _listenBtnUJacc = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (!_checkBox.isChecked()) {
                UjTools.SafeToast(UjTools.GetStringResource("NotCheckProvision"));
                return;
            }

            // The account button logs in through the SNS path with the network agent constant
            // rather than a dedicated account call.
            LoginMgr.Instance().LoginBySNS(MarsNetworkAgent.PRIBEVAN, false);
        }
    };
    View.OnClickListener _listenBtnFBacc = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (!_checkBox.isChecked()) {
                UjTools.SafeToast(UjTools.GetStringResource("NotCheckProvision"));
                return;
            }

            LoginMgr.Instance().LoginByPribevanFacebook();
        }
    };
}
