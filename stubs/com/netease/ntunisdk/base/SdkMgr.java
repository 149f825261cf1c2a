/*
 * Stand-in for the NetEase unisdk (the host that shows the protocol dialog): it keeps the
 * properties the code sets, and nothing more.
 */
package com.netease.ntunisdk.base;

import java.util.HashMap;
import java.util.Map;

public class SdkMgr {

    private static final SdkMgr INST = new SdkMgr();

    private final Map<String, Integer> props = new HashMap<String, Integer>();

    public static SdkMgr getInst() {
        return INST;
    }

    public void setPropInt(String key, int value) {
        props.put(key, value);
    }
}
