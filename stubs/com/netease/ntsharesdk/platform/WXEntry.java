/*
 * Stand-in for the NetEase share SDK's Weixin callback activity: the Weixin app starts the game's subclass
 * with its answer to a share, which ends that share.
 */
package com.netease.ntsharesdk.platform;

import android.app.Activity;
import android.os.Bundle;

import com.netease.ntsharesdk.ShareMgr;

public class WXEntry extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ShareMgr.getInst().onResponse("Weixin", getIntent());
        finish();
    }
}
