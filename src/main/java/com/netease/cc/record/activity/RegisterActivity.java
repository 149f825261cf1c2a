/*
 * Looks up its title by resource name and hands it, with the registration URL, to
 * BaseActivity.showWebPage, which sets the layout and loads the page.
 */
package com.netease.cc.record.activity;

import android.os.Bundle;

import com.netease.cc.record.config.AppConstants;
import com.netease.cc.record.util.IdentifierUtil;

/** The account registration page of the CC site. */
public class RegisterActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		showWebPage(IdentifierUtil.getString(this, "ccrecord__title_register"), AppConstants.REGISTER_URL);
	}
}
