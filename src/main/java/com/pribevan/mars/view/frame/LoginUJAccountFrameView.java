/*
 * Builds the "ujacclogin" layout with account and password fields and four buttons. Login checks
 * the email format first and the password format second. Each failed check shows its own toast and
 * stops there. Only when both pass is the account lower-cased and sent, with the password, to
 * LoginMgr. The create and forgot buttons switch to their frames, and exit asks ViewMgr to delete
 * all frames.
 */
package com.pribevan.mars.view.frame;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.pribevan.mars.core.LoginMgr;
import com.pribevan.mars.core.common.utils.UjLog;
import com.pribevan.mars.core.common.utils.UjTools;
import com.pribevan.mars.core.view.FrameViewBase;
import com.pribevan.mars.view.ViewDefine;
import com.pribevan.mars.view.ViewMgr;

/**
 * UJ account login with email and password; also leads to create account and forgot password.
 */
public class LoginUJAccountFrameView extends FrameViewBase {
    EditText _editTextAcc = null;
    EditText _editTextPw = null;
    Button _btnLogin = null;
    Button _btnCreate = null;
    Button _btnForgot = null;
    Button _btnExit = null;

    public LoginUJAccountFrameView() {
        super("ujacclogin");

        _editTextAcc = (EditText) GetComponent("ujaccedit");
        _editTextPw = (EditText) GetComponent("ujpwedit");
        _btnLogin = (Button) GetComponent("imageloginbtn");
        _btnCreate = (Button) GetComponent("imagecreateacc");
        _btnForgot = (Button) GetComponent("imageforgotacc");
        _btnExit = (Button) GetComponent("exitloginbtn");

        _btnLogin.setOnClickListener(_listenBtnLogin);
        _btnCreate.setOnClickListener(_listenBtnCreate);
        _btnForgot.setOnClickListener(_listenBtnForgot);
        _btnExit.setOnClickListener(_listenBtnExit);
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

    View.OnClickListener _listenBtnLogin = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // On a bad address the error is both logged and toasted, and the password is never
            // checked.
            if (!UjTools.IsEmailAddress(_editTextAcc.getText().toString())) {
                UjLog.LogErr(UjTools.GetStringResource("MailFormatError"));
                UjTools.SafeToast(UjTools.GetStringResource("MailFormatError"));
            } else if (!UjTools.CheckPasswordFormat(_editTextPw.getText().toString())) {
                UjTools.SafeToast(UjTools.GetStringResource("PasswordFormatError"));
            } else {
                _editTextAcc.setText(_editTextAcc.getText().toString().toLowerCase());
                LoginMgr.Instance().LoginByUJAccount(_editTextAcc.getText().toString(), _editTextPw.getText().toString());
            }
        }
    };

    View.OnClickListener _listenBtnCreate = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The switch leaves this frame's field contents untouched.
            ViewMgr.Instance().SwitchFrame(ViewDefine.FRAME_ID_UJCREATE);
        }
    };

    View.OnClickListener _listenBtnForgot = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ViewMgr.Instance().SwitchFrame(ViewDefine.FRAME_ID_UJFORGOT);
        }
    };

    View.OnClickListener _listenBtnExit = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The exit message has no data and removes all frames, not just this one.
            ViewMgr.Instance().SendMessageToViewMgr(ViewMgr.MESSAGE_DELETE_ALL_FRAME, null);
        }
    };
}
