/*
 * Builds the "forgotwebview" layout and points its web view at NetworkDefine.URL_MARS_API, with
 * JavaScript on and UJWebViewClientBase handling navigation. The exit button asks ViewMgr to
 * delete all frames.
 */
package com.pribevan.mars.view.frame;

import android.view.View;
import android.webkit.WebView;
import android.widget.Button;

import com.pribevan.mars.core.view.FrameViewBase;
import com.pribevan.mars.core.view.UJWebViewClientBase;
import com.pribevan.mars.net.NetworkDefine;
import com.pribevan.mars.view.ViewMgr;

/**
 * The forgotten-password page of the UJ web site.
 */
public class ForgotWebView extends FrameViewBase {
    WebView _webview = null;
    Button _btnExit = null;

    public ForgotWebView() {
        super("forgotwebview");

        _webview = (WebView) GetComponent("ujforgotwebView");
        _btnExit = (Button) GetComponent("exitbtn");

        _webview.setWebViewClient(new UJWebViewClientBase());
        _webview.getSettings().setJavaScriptEnabled(true);
        // Loading starts as soon as the frame is constructed, before DoVisible is ever called, and
        // the lifecycle hooks never reload the page.
        _webview.loadUrl(NetworkDefine.URL_MARS_API);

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

    View.OnClickListener _listenBtnExit = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The message carries no data and is sent for all frames, not only this one.
            ViewMgr.Instance().SendMessageToViewMgr(ViewMgr.MESSAGE_DELETE_ALL_FRAME, null);
        }
    };
}
