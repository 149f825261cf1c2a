/*
 * Shows the agreement page in a WebView and returns to the calling frame when closed. The
 * constructor hides the soft keyboard, takes the return frame id from args[0], then loads the page
 * with a new hk_readmeWebViewClient. DoVisible hides the keyboard again when the input method is
 * active. The close button switches back to the stored frame id.
 */
package com.pribevan.mars.view.frame;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ImageButton;

import com.pribevan.mars.core.MarsMain;
import com.pribevan.mars.core.common.utils.UjLog;
import com.pribevan.mars.core.view.FrameViewBase;
import com.pribevan.mars.view.ViewMgr;

public class hk_readmeFrameView extends FrameViewBase {

	/**
	 * args must be non-null with an Integer at index 0, as the login frames pass; otherwise the
	 * index or cast below throws.
	 */
	public hk_readmeFrameView(Object[] args) {
		super("hk_readme");

		View v = MarsMain.Instance().GetActivity().getWindow().peekDecorView();
		// peekDecorView can return null before the window's decor exists, so the keyboard is only
		// hidden when a view is available.
		if (null != v) {
			// 關閉鍵盤
			InputMethodManager inputManager = (InputMethodManager) MarsMain.Instance().GetActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
			inputManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
		}

		// frame to return to when the readme is closed
		_lastFrame = (Integer) args[0];

		_webview = (WebView) GetComponent("webview");
		// Without a webview only an error is logged; page loading, the JavaScript setting and the
		// close listener are all skipped.
		if (null == _webview) {
			UjLog.LogErr("!!!!! webView not found");
		} else {
			hk_readmeWebViewClient webClient = new hk_readmeWebViewClient();
			_webview.setWebViewClient(webClient);
			_webview.setWebChromeClient(new WebChromeClient());
			_webview.loadUrl(_webUrl);
			SetFlagHide();

			// JavaScript
			_webview.getSettings().setJavaScriptEnabled(true);

			_close = (ImageButton) GetComponent("close");
			_close.setOnClickListener(_listenBtnReadme);
		}
	}

	private String _webUrl = "https://www.publisher.example/MP_HK/Html/agreement.html";
	private int _lastFrame = 0;

	private WebView _webview = null;
	private ImageButton _close = null;

	@Override
	public boolean IsProtected() {
		return false;
	}

	@Override
	protected void DoDestroy() {
	}

	@Override
	protected void DoHide() {

	}

	@Override
	protected void DoVisible() {
		// 開啟webview，如有觸發鍵盤顯示，則關閉鍵盤
		InputMethodManager imm = (InputMethodManager) MarsMain.Instance().GetActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		// isActive reports on the input method; when it is true the keyboard is hidden from the
		// activity's window and from this frame's own.
		boolean isOpen = imm.isActive();
		UjLog.LogInfo("[Billing] WebView DoVisible. isOpen = "+isOpen);

		if (isOpen) {
			View v = MarsMain.Instance().GetActivity().getWindow().peekDecorView();
			imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
			imm.hideSoftInputFromWindow(_view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}

	}

	View.OnClickListener _listenBtnReadme = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Switches back to the frame whose id arrived in args[0], with no arguments passed.
			ViewMgr.Instance().SwitchFrame(_lastFrame, false, true, null);
		}
	};
}
