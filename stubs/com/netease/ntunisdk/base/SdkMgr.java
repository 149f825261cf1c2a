/*
 * Stand-in for the NetEase unisdk (the host that shows the protocol dialog, and the game's way to
 * Facebook): it keeps the properties the code sets, logs each share and friend-list query, and ends
 * every share as failed, since no Facebook can be reached here.
 */
package com.netease.ntunisdk.base;

import java.util.HashMap;
import java.util.Map;

public class SdkMgr {

    private static final SdkMgr INST = new SdkMgr();

    private final Map<String, Integer> props = new HashMap<String, Integer>();
    private OnShareListener shareListener;

    public static SdkMgr getInst() {
        return INST;
    }

    public void setPropInt(String key, int value) {
        props.put(key, value);
    }

    /** The channel this app is built for (the UJ channel). */
    public String getChannel() {
        return "uj";
    }

    /** The listener told when a share ends; mode (1: on the caller's thread) is the only one here. */
    public void setShareListener(OnShareListener listener, int mode) {
        shareListener = listener;
    }

    public void ntShare(ShareInfo info) {
        UniSdkUtils.i("UniSDK", "ntShare " + info + ": no Facebook here");
        if (shareListener != null) {
            shareListener.onShareFinished(false);
        }
    }

    public void ntQueryFriendList() {
        UniSdkUtils.i("UniSDK", "ntQueryFriendList: no Facebook here");
    }
}
