/*
 * Builds the "main" layout with player-id and password fields and three buttons. Login sets the
 * wait-progress text and then passes both fields to LoginMgr. Unlike the UJ account frame, it runs
 * no format checks first. The web-view button switches to the web test frame, and exit asks
 * ViewMgr to delete all frames.
 */
package com.pribevan.mars.view.frame;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.pribevan.mars.core.LoginMgr;
import com.pribevan.mars.core.common.utils.UjTools;
import com.pribevan.mars.core.common.utils.WaitProgress;
import com.pribevan.mars.core.view.FrameViewBase;
import com.pribevan.mars.view.ViewDefine;
import com.pribevan.mars.view.ViewMgr;

/**
 * Get-back screen (OpenGetBackPanel, Unity's main frame): login with player id and password,
 * or open the web test frame.
 */
public class MainFrameView extends FrameViewBase {
    EditText _editTextAcc = null;
    EditText _editTextPw = null;
    Button _btnLogin = null;
    Button _btnWebView = null;
    Button _btnExit = null;

    public MainFrameView() {
        super("main");

        _editTextAcc = (EditText) GetComponent("username");
        _editTextPw = (EditText) GetComponent("password");
        _btnLogin = (Button) GetComponent("loginbtn");
        _btnWebView = (Button) GetComponent("webviewbtn");
        _btnExit = (Button) GetComponent("exitmainbtn");

        _btnLogin.setOnClickListener(_listenBtnLogin);
        _btnWebView.setOnClickListener(_listenBtnWebView);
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
            // The message is set before the login call, so any progress display that call starts
            // shows the GetingUserData text.
            WaitProgress.Instance().SetProgressMessage(UjTools.GetStringResource("GetingUserData"));
            // The raw field text goes straight to LoginMgr with no trimming or checking, so empty
            // fields are sent as empty strings.
            LoginMgr.Instance().LoginByPlayerIDWithPassword(_editTextAcc.getText().toString(), _editTextPw.getText().toString());
        }
    };

    View.OnClickListener _listenBtnWebView = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Opens the same frame id that UnityPlugin's message 1 switches to.
            ViewMgr.Instance().SwitchFrame(ViewDefine.FRAME_ID_WEBVIEW_TEST);
        }
    };

    View.OnClickListener _listenBtnExit = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ViewMgr.Instance().SendMessageToViewMgr(ViewMgr.MESSAGE_DELETE_ALL_FRAME, null);
        }
    };
}
