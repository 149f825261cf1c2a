/*
 * Stand-in for the NetEase unisdk's log helper.
 */
package com.netease.ntunisdk.base;

import android.util.Log;

public class UniSdkUtils {

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }
}
