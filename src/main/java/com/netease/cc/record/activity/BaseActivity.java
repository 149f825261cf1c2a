package com.netease.cc.record.activity;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.netease.cc.record.util.IdentifierUtil;

/**
 * An SDK page with the title bar of ccrecord__title_bar: a back button that finishes the page and
 * the title. The register and find-password pages show a page of the CC site under it.
 */
public class BaseActivity extends Activity {
	protected View mTextTopBack;

	/**
	 * Call after setContentView: the title and back views are looked up in the layout already set.
	 * Before it they are not found, and setText fails on null.
	 */
	protected void initTitle(String title) {
		((TextView) IdentifierUtil.getView(this, "ccrecord__text_title")).setText(title);
		mTextTopBack = IdentifierUtil.getView(this, "ccrecord__text_topback");
		mTextTopBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	protected void showWebPage(String title, String url) {
		setContentView(IdentifierUtil.getLayoutId(this, "ccrecord__activity_web"));
		initTitle(title);
		WebView web = (WebView) IdentifierUtil.getView(this, "ccrecord__webview");
		// A plain WebViewClient keeps links the page follows inside this WebView instead of
		// handing them to a browser.
		web.setWebViewClient(new WebViewClient());
		web.getSettings().setJavaScriptEnabled(true);
		web.loadUrl(url);
	}
}
