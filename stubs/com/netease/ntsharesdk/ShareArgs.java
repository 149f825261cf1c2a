/*
 * Stand-in for the NetEase share SDK's share arguments: named values, and the reason a share failed.
 */
package com.netease.ntsharesdk;

import java.util.HashMap;
import java.util.Map;

public class ShareArgs {

    static final String FAIL_MSG = "fail_msg";

    private final Map<String, Object> values = new HashMap<String, Object>();

    public void setValue(String key, Object value) {
        values.put(key, value);
    }

    public Object getValue(String key) {
        return values.get(key);
    }

    public String getFailMsg() {
        return (String) values.get(FAIL_MSG);
    }
}
