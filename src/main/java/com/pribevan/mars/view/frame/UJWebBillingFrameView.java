/*
 * Sets up the "ujwebbilling" web view with UJWebViewClientBase, a WebChromeClient and JavaScript
 * on. It logs and loads the given address straight away. The exit button asks ViewMgr to delete
 * all frames.
 */
package com.pribevan.mars.view.frame;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.pribevan.mars.core.common.utils.UjLog;
import com.pribevan.mars.core.view.FrameViewBase;
import com.pribevan.mars.core.view.UJWebViewClientBase;
import com.pribevan.mars.view.ViewMgr;

/**
 * Web billing page; args[0] is the url WebBillingHandler got from the server.
 */
public class UJWebBillingFrameView extends FrameViewBase {
    WebView _webview = null;

    /**
     * args must hold at least one element and args[0] must be a String; an empty array or another
     * type throws here during construction.
     */
    public UJWebBillingFrameView(Object[] args) {
        super("ujwebbilling");

        _webview = (WebView) GetComponent("UJWebBillin");
        _webview.setWebViewClient(new UJWebViewClientBase());
        _webview.setWebChromeClient(new WebChromeClient());
        _webview.getSettings().setJavaScriptEnabled(true);

        // The address is logged before loading, so it shows up in the log even if loading fails.
        UjLog.LogInfo("[Billing] load " + args[0]);
        _webview.loadUrl((String) args[0]);

        // The exit button is fetched and wired on the spot, with no field kept for it.
        GetComponent("exitbtn").setOnClickListener(_listenBtnExit);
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
            ViewMgr.Instance().SendMessageToViewMgr(ViewMgr.MESSAGE_DELETE_ALL_FRAME, null);
        }
    };
}
