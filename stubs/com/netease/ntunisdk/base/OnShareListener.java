/*
 * Stand-in for the NetEase unisdk's share listener: told when a share through the unisdk ends.
 */
package com.netease.ntunisdk.base;

public interface OnShareListener {

    void onShareFinished(boolean success);
}
