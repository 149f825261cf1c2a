/*
 * Drives the forgot-account screen. The user enters an email address, and OK sends it with the
 * device ID to the API agent through NetMgr, then shows a toast and returns to the UJ login frame.
 * Back also switches to the UJ login frame. The exit button is wired without keeping a field and
 * posts MESSAGE_DELETE_ALL_FRAME to ViewMgr.
 */
package com.pribevan.mars.view.frame;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;

import com.pribevan.mars.core.LoginMgr;
import com.pribevan.mars.core.common.utils.UjLog;
import com.pribevan.mars.core.common.utils.UjTools;
import com.pribevan.mars.core.view.FrameViewBase;
import com.pribevan.mars.net.NetMgr;
import com.pribevan.mars.net.NetworkDefine;
import com.pribevan.mars.net.apiagent.ApiNetworkAgent;
import com.pribevan.mars.view.ViewDefine;
import com.pribevan.mars.view.ViewMgr;

public class ForgotUJAccountFrameView extends FrameViewBase {
    private int _step = 0;

    EditText _editTextAcc = null;
    ImageButton _imgBtnOk = null;
    ImageButton _imgBtnBack = null;

    public ForgotUJAccountFrameView() {
        super("forgotaccount");

        _editTextAcc = (EditText) GetComponent("ujaccsendedit");
        _imgBtnOk = (ImageButton) GetComponent("oktosendbtn");
        _imgBtnBack = (ImageButton) GetComponent("backbtn");

        _imgBtnOk.setOnClickListener(_listenBtnOk);
        _imgBtnBack.setOnClickListener(_listenBtnBack);
        // GetComponent's result is used directly because nothing else in this frame needs the exit
        // button.
        GetComponent("exitforgotloginbtn").setOnClickListener(_listenBtnExit);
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
            // Only the email format is checked; unlike the create and change frames, the address
            // is sent as typed, without lowercasing.
            if (!UjTools.IsEmailAddress(_editTextAcc.getText().toString())) {
                UjLog.LogErr(UjTools.GetStringResource("MailFormatError"));
                UjTools.SafeToast(UjTools.GetStringResource("MailFormatError"));
            } else {
                // The command PROTOCOL_API_FORGOT_UJACCOUNT gets one String array with the device
                // ID first, then the address.
                NetMgr.Instance().TransmitCmd(NetworkDefine.AgentID.ApiAgent, ApiNetworkAgent.PROTOCOL_API_FORGOT_UJACCOUNT, new String[]{LoginMgr.Instance().GetDeviceID(), _editTextAcc.getText().toString()});
                // The toast and frame switch follow as soon as TransmitCmd returns; no result from
                // the command is checked here.
                UjLog.LogInfo("Password Sended");
                UjTools.SafeToast("Password Sended");
                ViewMgr.Instance().SwitchFrame(ViewDefine.FRAME_ID_UJLOGIN);
            }
        }
    };

    View.OnClickListener _listenBtnBack = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            UjLog.LogInfo("Back to Login");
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
