/*
 * Builds the "webview" layout with a text field, two buttons and a web view that has JavaScript on
 * and uses UJWebViewClientBase. Both buttons read the same text field when they are clicked.
 * Connect loads the text as an address, and send passes it to the Mars agent through MarsMain. The
 * lifecycle hooks do nothing, so any loaded page stays in place across hide and show.
 */
package com.pribevan.mars.view.frame;

import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;

import com.pribevan.mars.core.MarsMain;
import com.pribevan.mars.core.plugin.OperationBase;
import com.pribevan.mars.core.view.FrameViewBase;
import com.pribevan.mars.core.view.UJWebViewClientBase;
import com.pribevan.mars.platform.MarsPlatform;

/**
 * Unity's web test frame: loads the typed address, or sends the typed text to the host as a Mars
 * test message.
 */
public class TestWebFraneView extends FrameViewBase {
    EditText _editText = null;
    Button _btnConnect = null;
    Button _btnSend = null;
    WebView _webview = null;

    public TestWebFraneView() {
        super("webview");

        _editText = (EditText) GetComponent("editText");
        _btnConnect = (Button) GetComponent("buttonConnect");
        _btnSend = (Button) GetComponent("buttonSendMsgToUnity");
        _webview = (WebView) GetComponent("webView");

        // The client and JavaScript setting are applied before any load, so even the first typed
        // address uses them.
        _webview.setWebViewClient(new UJWebViewClientBase());
        _webview.getSettings().setJavaScriptEnabled(true);

        _btnConnect.setOnClickListener(_listenBtnConnect);
        _btnSend.setOnClickListener(_listenBtnSend);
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

    View.OnClickListener _listenBtnConnect = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The text is loaded exactly as typed; no scheme is added and nothing is checked
            // first.
            _webview.loadUrl(_editText.getText().toString());
        }
    };

    View.OnClickListener _listenBtnSend = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Sent as a one-element string array carrying MarsPlatform's test message id.
            MarsMain.Instance().SendMessage(OperationBase.PLATFORM_MARS_AGENT, MarsPlatform.MARS_PLATFORM_TEST_MSG, new String[] { _editText.getText().toString() });
        }
    };
}
