/*
 * Stand-in for the NetEase push client's notify message: a title and a text.
 */
package com.netease.push.utils;

public class NotifyMessage {

    private final String title;
    private final String msg;

    public NotifyMessage(String title, String msg) {
        this.title = title;
        this.msg = msg;
    }

    public String getTitle() {
        return title;
    }

    public String getMsg() {
        return msg;
    }
}
