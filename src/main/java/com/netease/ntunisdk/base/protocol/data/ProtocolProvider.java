package com.netease.ntunisdk.base.protocol.data;

import android.content.Context;

/**
 * Keeps the user's consent to the protocol, one entry per uid.
 */
public class ProtocolProvider {

    private static final String PREFS_NAME = "unisdk_protocol";

    public static void saveConfirmByUid(Context context, String uid) {
        // The uid itself is the key. apply() returns at once and writes to disk in the background.
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit()
                .putBoolean(uid, true).apply();
    }
}
