package com.netease.cc.record.http;

import java.util.Map;

/** The SDK's name for android-async-http's request parameters. */
public class RequestParams extends com.loopj.android.http.RequestParams {

	/**
	 * Each entry of source becomes a request parameter.
	 */
	public RequestParams(Map<String, String> source) {
		super(source);
	}
}
