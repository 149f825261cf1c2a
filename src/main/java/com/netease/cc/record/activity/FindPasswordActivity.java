/*
 * Looks up its title by resource name and hands it, with the find-password URL, to
 * BaseActivity.showWebPage, which sets the layout and loads the page.
 */
package com.netease.cc.record.activity;

import android.os.Bundle;

import com.netease.cc.record.config.AppConstants;
import com.netease.cc.record.util.IdentifierUtil;

/** The find-password page of the CC site. */
public class FindPasswordActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		showWebPage(IdentifierUtil.getString(this, "ccrecord__title_find_password"), AppConstants.FIND_PASSWORD_URL);
	}
}
