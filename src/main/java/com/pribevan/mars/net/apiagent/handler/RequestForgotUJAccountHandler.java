/*
 * Sends an encrypted JSON request with command 86, a session from args[0] and an account name from
 * args[1], as URL-encoded parameters p and e. The reply is logged as received, without decryption,
 * and both error callbacks do nothing.
 */
package com.pribevan.mars.net.apiagent.handler;

import com.pribevan.mars.core.common.utils.UjLog;
import com.pribevan.mars.core.net.NetTaskHandlerBase;
import com.pribevan.mars.net.NetworkDefine;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class RequestForgotUJAccountHandler extends NetTaskHandlerBase
{
	public RequestForgotUJAccountHandler(int type)
	{
		super(type);
	}

	public String GetTransmitData()
	{
		UjLog.LogInfo("Forgot UJ Account");

		JSONObject obj = new JSONObject();
		try {
			obj.put("cmd", 86);
			obj.put("session", args[0]);
			obj.put("ujaccount", args[1]);
		} catch (JSONException j) {
			j.printStackTrace();
		}

		StringBuilder Uriparameters = new StringBuilder("");

		try {
			Uriparameters.append("p=").append(URLEncoder.encode(NetworkDefine.En_EncryptString(obj.toString()),"UTF-8"));
			Uriparameters.append("&e=").append(URLEncoder.encode(NetworkDefine.En_ProtoString(),"UTF-8"));
		} catch (UnsupportedEncodingException e) {
			// On an encoding failure the message is kept in exception, and the partly built string
			// is still returned.
			exception = "RequestForgotUJAccountHandler GetTransmitData UnsupportedEncodingException=" + e.toString();
		}

		return Uriparameters.toString();
	}

	@Override
	public void OnNetError(String ex)
	{
	}

	@Override
	public void OnResponseCodeError(String header, int Code)
	{
	}


	@Override
	public void OnNetReply()
	{
		UjLog.LogInfo("ResData : " + resData);
	}
}
