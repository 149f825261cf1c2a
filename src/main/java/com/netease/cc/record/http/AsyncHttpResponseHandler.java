package com.netease.cc.record.http;

/**
 * The SDK's name for android-async-http's response handler: callers override onSuccess(int, String)
 * and onFailure(Throwable, String), which the library calls on the thread that made the handler.
 */
public class AsyncHttpResponseHandler extends com.loopj.android.http.AsyncHttpResponseHandler {
}
