/*
 * Builds the "mainlogin" layout, finds four buttons and the provision checkbox by name, and
 * attaches one listener to each button. Every listener reads the checkbox when the button is
 * clicked, so ticking it afterwards unblocks the same buttons without rebuilding the frame. When
 * the box is unticked a listener only shows the NotCheckProvision toast and returns. Otherwise the
 * listener switches frame or hands the work to LoginMgr.
 */
package com.pribevan.mars.view.frame;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;

import com.pribevan.mars.core.LoginMgr;
import com.pribevan.mars.core.common.utils.UjTools;
import com.pribevan.mars.core.view.FrameViewBase;
import com.pribevan.mars.view.ViewDefine;
import com.pribevan.mars.view.ViewMgr;

/**
 * Login chooser: UJ account, one-click login, Facebook login or Facebook bind, each gated by the
 * provision checkbox.
 */
public class LoginFrameView extends FrameViewBase {
    Button _ujacc = null;
    Button _login = null;
    Button _bind = null;
    Button _fbacc = null;
    CheckBox _checkBox = null;

    public LoginFrameView() {
        super("mainlogin");

        _ujacc = (Button) GetComponent("UJAccloginchoise");
        _login = (Button) GetComponent("UJLoginlogin");
        _bind = (Button) GetComponent("AccBind");
        _fbacc = (Button) GetComponent("AccFB");
        // The checkbox has no listener of its own; its state matters only when a button is
        // clicked.
        _checkBox = (CheckBox) GetComponent("provision");

        _ujacc.setOnClickListener(_listenBtnUJacc);
        _login.setOnClickListener(_listenBtnLogin);
        _bind.setOnClickListener(_listenBtnBind);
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

    View.OnClickListener _listenBtnUJacc = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The early return keeps the frame switch from happening while the box is unticked.
            if (!_checkBox.isChecked()) {
                UjTools.SafeToast(UjTools.GetStringResource("NotCheckProvision"));
                return;
            }

            ViewMgr.Instance().SwitchFrame(ViewDefine.FRAME_ID_UJLOGIN);
        }
    };

    View.OnClickListener _listenBtnLogin = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (!_checkBox.isChecked()) {
                UjTools.SafeToast(UjTools.GetStringResource("NotCheckProvision"));
                return;
            }

            // The one-click login itself, and whatever screen follows it, is left entirely to
            // LoginMgr.
            LoginMgr.Instance().LoginByOneClickV2();
        }
    };

    View.OnClickListener _listenBtnBind = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (!_checkBox.isChecked()) {
                UjTools.SafeToast(UjTools.GetStringResource("NotCheckProvision"));
                return;
            }

            // The false argument is passed through unchanged to LoginMgr's bind call.
            LoginMgr.Instance().BindByPribevanFacebook(false);
        }
    };

    View.OnClickListener _listenBtnFBacc = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (!_checkBox.isChecked()) {
                UjTools.SafeToast(UjTools.GetStringResource("NotCheckProvision"));
                return;
            }

            // Uses LoginMgr's Pribevan Facebook login, not the plain Facebook one.
            LoginMgr.Instance().LoginByPribevanFacebook();
        }
    };
}
