package com.netease.cc.record.activity;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.netease.cc.record.config.AppConstants;
import com.netease.cc.record.util.IdentifierUtil;

/** The account registration page of the CC site. */
public class RegisterActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(IdentifierUtil.getLayoutId(this, "ccrecord__activity_web"));
		initTitle(IdentifierUtil.getString(this, "ccrecord__title_register"));
		WebView web = (WebView) IdentifierUtil.getView(this, "ccrecord__webview");
		web.setWebViewClient(new WebViewClient());
		web.getSettings().setJavaScriptEnabled(true);
		web.loadUrl(AppConstants.REGISTER_URL);
	}
}
