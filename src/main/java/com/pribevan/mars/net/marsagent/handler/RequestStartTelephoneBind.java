package com.pribevan.mars.net.marsagent.handler;

import com.pribevan.mars.TelephoneVerify.TelephoneVerify;
import com.pribevan.mars.core.LoginMgr;
import com.pribevan.mars.core.common.utils.UjLog;
import com.pribevan.mars.core.net.NetTaskHandlerBaseForMars;
import com.pribevan.mars.net.NetworkDefine;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles command 90, action 1: asks the server to send a verify code by SMS to the telephone
 * number to bind. The status is sent on as the send-verify-code result, and on success the code's
 * expiry (milliseconds from now) is kept.
 */
public class RequestStartTelephoneBind extends NetTaskHandlerBaseForMars
{
	public RequestStartTelephoneBind(int type)
	{
		super(type);
	}

	@Override
	public String GetTransmitData()
	{
		// MakeRequest builds cmd, session and action 1. The number is added afterwards, so command
		// 92 can reuse MakeRequest without it.
		JSONObject Obj = MakeRequest(NetworkDefine.RequestTelephoneBindAction);
		try
		{
			Obj.put("telephoneNumber", args[0]);
		}
		catch (JSONException j)
		{
			UjLog.LogErr(getClass().getSimpleName(), j);
		}

		return GetPostData(Obj);
	}

	/**
	 * action is 1 for both command 90 and command 92.
	 */
	protected JSONObject MakeRequest(int cmd)
	{
		JSONObject Obj = new JSONObject();
		try
		{
			Obj.put("cmd", cmd);
			Obj.put("session", LoginMgr.Instance().GetLoginSession());
			Obj.put("action", 1);
		}
		catch (JSONException j)
		{
			UjLog.LogErr(getClass().getSimpleName(), j);
		}
		return Obj;
	}

	@Override
	public void OnNetReply()
	{
		resData = NetworkDefine.Decrypt_Reply(resData);
		try
		{
			// The result is in entry "1" of SVRCB, not entry "0" as in the login commands.
			JSONObject Obj0 = new JSONObject(resData).getJSONObject("SVRCB").getJSONObject("1");

			int status = Integer.parseInt(Obj0.getString("status"));
			if (status == 0)
			{
				// The expiry is set before the result is sent, so the receiver sees it. A non-zero
				// status is still passed on, with the expiry unchanged.
				TelephoneVerify.Instance().SetVerifyCodeExpiryTime(Integer.parseInt(Obj0.getString("verifyCodeExpiryTime")));
			}
			TelephoneVerify.Instance().SendSendVerifyCodeResult(status);
		}
		catch (JSONException j)
		{
			UjLog.LogErr(getClass().getSimpleName(), j);
		}
	}

	@Override
	public void OnNetError(String errMsg)
	{
	}

	@Override
	public void OnResponseCodeError(String url, int resCode)
	{
	}
}
