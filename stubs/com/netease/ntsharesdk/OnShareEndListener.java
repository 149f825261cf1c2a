/*
 * Stand-in for the NetEase share SDK's listener: told when a share to a platform ends.
 */
package com.netease.ntsharesdk;

public interface OnShareEndListener {

    void onShareEnd(String platform, int result, ShareArgs args);
}
