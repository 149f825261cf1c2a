/*
 * Drives the change-password screen, whose base constructor gets changepassword. The constructor
 * looks up the account, current and new password fields and three image buttons, then attaches the
 * listeners. OK runs a chain of checks and asks LoginMgr to modify the password only when all of
 * them pass. Back switches to the UJ login frame. Exit posts MESSAGE_DELETE_ALL_FRAME so ViewMgr
 * closes every frame later on its handler.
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

public class ChangeUJAccountFrameView extends FrameViewBase {
    private int _step = 0;


    EditText _editTextAcc = null;
    EditText _editTextPw = null;
    EditText _editTextNewPW = null;
    ImageButton _imgBtnOk = null;
    ImageButton _imgBtnBack = null;
    ImageButton _imgExit = null;

    public ChangeUJAccountFrameView() {
        super("changepassword");

        _editTextAcc = (EditText) GetComponent("ujaccedit_ch_pw");
        _editTextPw = (EditText) GetComponent("ujpwedit_ch_pw");
        _editTextNewPW = (EditText) GetComponent("ujnewpwedit_ch_pw");
        _imgBtnOk = (ImageButton) GetComponent("oktochangebtn");
        _imgBtnBack = (ImageButton) GetComponent("backloginbtn");
        _imgExit = (ImageButton) GetComponent("exitchangebtn");

        // The listener fields are declared below, but as field initializers they are set before
        // this constructor body runs, so none is null here.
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
            // Checks run in order and stop at the first failure with a toast: email format, then
            // current password format, then new password format, then the new password differing
            // from the current one.
            if (!UjTools.IsEmailAddress(_editTextAcc.getText().toString())) {
                UjLog.LogErr(UjTools.GetStringResource("MailFormatError"));
                UjTools.SafeToast(UjTools.GetStringResource("MailFormatError"));
            } else if (!UjTools.CheckPasswordFormat(_editTextPw.getText().toString())) {
                UjTools.SafeToast(UjTools.GetStringResource("PasswordFormatError"));
            } else if (!UjTools.CheckPasswordFormat(_editTextNewPW.getText().toString())) {
                UjTools.SafeToast(UjTools.GetStringResource("NewPasswordFormatError"));
            } else if (_editTextNewPW.getText().toString().equals(_editTextPw.getText().toString())) {
                // Reached only when the two strings are exactly equal; the comparison is
                // case-sensitive, so Abc12345 and abc12345 count as different passwords.
                UjLog.LogErr(UjTools.GetStringResource("SamePasswordError"));
                UjTools.SafeToast(UjTools.GetStringResource("SamePasswordError"));
            } else {
                // The account is lowercased after the email check and written back to the field,
                // so ABC typed there is both shown and sent as abc.
                _editTextAcc.setText(_editTextAcc.getText().toString().toLowerCase());
                LoginMgr.Instance().ModifyUJPassword(_editTextAcc.getText().toString(), _editTextPw.getText().toString(), _editTextNewPW.getText().toString());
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
