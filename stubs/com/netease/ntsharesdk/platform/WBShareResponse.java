/*
 * Stand-in for the NetEase share SDK's Weibo callback activity: the Weibo app starts the game's subclass
 * with its answer to a share, which ends that share.
 */
package com.netease.ntsharesdk.platform;

import android.app.Activity;
import android.os.Bundle;

import com.netease.ntsharesdk.ShareMgr;

public class WBShareResponse extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ShareMgr.getInst().onResponse("Weibo", getIntent());
        finish();
    }
}
