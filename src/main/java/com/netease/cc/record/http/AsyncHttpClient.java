package com.netease.cc.record.http;

/** The SDK's name for android-async-http's client, which does the work. */
public class AsyncHttpClient extends com.loopj.android.http.AsyncHttpClient {
}
