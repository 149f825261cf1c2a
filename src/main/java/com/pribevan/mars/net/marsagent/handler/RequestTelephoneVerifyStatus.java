/*
 * Asks the server for the player's telephone-verify state, sending only the command and the login
 * session, and copies the answer into TelephoneVerify. The handler reads entry "1" of "SVRCB". On
 * status 0 it parses and stores six fields and then calls SendTelephoneVerifyStatus, so the status
 * message goes out only after every setter has run. Any other status is only logged.
 */
package com.pribevan.mars.net.marsagent.handler;

import com.pribevan.mars.TelephoneVerify.TelephoneVerify;
import com.pribevan.mars.core.LoginMgr;
import com.pribevan.mars.core.common.utils.UjLog;
import com.pribevan.mars.core.net.NetTaskHandlerBaseForMars;
import com.pribevan.mars.net.NetworkDefine;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles command 88: reads the telephone verify state of the player into TelephoneVerify and
 * sends it on as the status message. The times are milliseconds from now.
 */
public class RequestTelephoneVerifyStatus extends NetTaskHandlerBaseForMars
{
	public RequestTelephoneVerifyStatus(int type)
	{
		super(type);
	}

	@Override
	public String GetTransmitData()
	{
		JSONObject Obj = new JSONObject();
		try
		{
			Obj.put("cmd", NetworkDefine.RequestTelephoneVerifyStatus);
			Obj.put("session", LoginMgr.Instance().GetLoginSession());
		}
		catch (JSONException j)
		{
			UjLog.LogErr(getClass().getSimpleName(), j);
		}

		return GetPostData(Obj);
	}

	@Override
	public void OnNetReply()
	{
		resData = NetworkDefine.Decrypt_Reply(resData);
		try
		{
			// Reads entry "1", not "0". A reply without that entry throws and is logged.
			JSONObject Obj0 = new JSONObject(resData).getJSONObject("SVRCB").getJSONObject("1");

			int status = Integer.parseInt(Obj0.getString("status"));
			if (status == 0)
			{
				// isBind is true only for the exact string "1"; any other value, such as "0" or
				// "true", gives false.
				TelephoneVerify.Instance().SetBindStatus(Obj0.getString("isBind").equals("1"));
				// Each numeric field is a decimal string parsed to int. If a later getString
				// throws, the fields before it are already stored and no status message is sent.
				TelephoneVerify.Instance().SetBindFailTime(Integer.parseInt(Obj0.getString("bindFailTime")));
				TelephoneVerify.Instance().SetVerifyCodeExpiryTime(Integer.parseInt(Obj0.getString("verifyCodeExpiryTime")));
				TelephoneVerify.Instance().SetPassTime(Integer.parseInt(Obj0.getString("passTime")));
				TelephoneVerify.Instance().SetBindFailCount(Integer.parseInt(Obj0.getString("bindFailCount")));
				TelephoneVerify.Instance().SetBindFailHistory(Integer.parseInt(Obj0.getString("bindFailHistory")));
				// Called last, so the receiver reads the values just stored.
				TelephoneVerify.Instance().SendTelephoneVerifyStatus();
			}
			else
				UjLog.LogErr("RequestTelephoneVerifyStatus status : " + status);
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
