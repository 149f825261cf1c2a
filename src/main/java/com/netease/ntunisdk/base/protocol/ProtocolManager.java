package com.netease.ntunisdk.base.protocol;

import android.app.Activity;

public class ProtocolManager {

    /**
     * The user rejected the protocol: the game may not go on, so its activity is closed and the
     * process ended.
     */
    public static void killProcess(Activity activity) {
        activity.finish();
        // Ends the process right after finish(), so nothing more of the game runs.
        android.os.Process.killProcess(android.os.Process.myPid());
    }
}
