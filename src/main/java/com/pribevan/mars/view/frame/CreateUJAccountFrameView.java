/*
 * Drives the create-account screen, whose base constructor gets createujaccount. The constructor
 * looks up the account, password and confirmation fields and three image buttons and wires their
 * listeners. OK validates the input and asks LoginMgr to create the account only when it passes.
 * Back switches to the UJ login frame. Exit posts MESSAGE_DELETE_ALL_FRAME to ViewMgr's handler.
 */
package com.pribevan.mars.view.frame;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;

import com.pribevan.mars.core.LoginMgr;
import com.pribevan.mars.core.common.utils.UjLog;
import com.pribevan.mars.core.common.utils.UjTools;
import com.pribevan.mars.core.view.FrameViewBase;
import com.pribevan.mars.view.ViewDefine;
import com.pribevan.mars.view.ViewMgr;

public class CreateUJAccountFrameView extends FrameViewBase {
    private int _step = 0;

    EditText _editTextAcc = null;
    EditText _editTextPw = null;
    EditText _editTextConfirm = null;
    ImageButton _imgBtnOk = null;
    ImageButton _imgBtnBack = null;
    ImageButton _imgExit = null;

    public CreateUJAccountFrameView() {
        super("createujaccount");

        _editTextAcc = (EditText) GetComponent("ujaccedit");
        _editTextPw = (EditText) GetComponent("ujpwedit");
        _editTextConfirm = (EditText) GetComponent("ujpwcomfirmedit");
        _imgBtnOk = (ImageButton) GetComponent("oktosendbtn");
        _imgBtnBack = (ImageButton) GetComponent("ujaccback");
        _imgExit = (ImageButton) GetComponent("exitcreatebtn");

        // This works because the listener fields, though declared later, are initialized before
        // this constructor body.
        _imgExit.setOnClickListener(_listenBtnExit);

        _imgBtnOk.setOnClickListener(_listenBtnOk);
        _imgBtnBack.setOnClickListener(_listenBtnBack);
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


    View.OnClickListener _listenBtnOk = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Checks run in order: email format, then password format, then confirmation equal to
            // the password; the first failure shows its toast and nothing is sent.
            if (!UjTools.IsEmailAddress(_editTextAcc.getText().toString())) {
                UjLog.LogErr(UjTools.GetStringResource("MailFormatError"));
                UjTools.SafeToast(UjTools.GetStringResource("MailFormatError"));
            } else if (!UjTools.CheckPasswordFormat(_editTextPw.getText().toString())) {
                UjTools.SafeToast(UjTools.GetStringResource("PasswordFormatError"));
            } else if (!_editTextConfirm.getText().toString().equals(_editTextPw.getText().toString())) {
                // Reached when the confirmation and password differ; the confirmation needs no
                // format check of its own, since exact equality to an already valid password
                // implies it.
                UjLog.LogErr(UjTools.GetStringResource("PasswordConfirmError"));
                UjTools.SafeToast(UjTools.GetStringResource("PasswordConfirmError"));
            } else {
                // Lowercasing happens after validation and is written back to the field, so the
                // value passed to CreateUJAccount is the lowercased text the user now sees.
                _editTextAcc.setText(_editTextAcc.getText().toString().toLowerCase());
                LoginMgr.Instance().CreateUJAccount(_editTextAcc.getText().toString(), _editTextPw.getText().toString());
            }
        }
    };

    View.OnClickListener _listenBtnBack = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            UjLog.LogInfo("Back to Main");
            ViewMgr.Instance().SwitchFrame(ViewDefine.FRAME_ID_UJLOGIN);
        }
    };
    View.OnClickListener _listenBtnExit = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ViewMgr.Instance().SendMessageToViewMgr(ViewMgr.MESSAGE_DELETE_ALL_FRAME, null);
        }
    };
}
