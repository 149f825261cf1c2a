/*
 * Submits a telephone verification code with action 2 under the RequestTelephonePassAction command
 * and records a pass in TelephoneVerify on success. Only SVRCB entry "1" is read. Status 0 stores
 * the parsed pass time, zeroes the code expiry, sends the verify status and then a true result;
 * any other status sends a false result. Unlike the bind request, it leaves the bind status
 * untouched. A JSON error is only logged and sends no result.
 */
package com.pribevan.mars.net.marsagent.handler;

import com.pribevan.mars.TelephoneVerify.TelephoneVerify;
import com.pribevan.mars.core.LoginMgr;
import com.pribevan.mars.core.common.utils.UjLog;
import com.pribevan.mars.core.net.NetTaskHandlerBaseForMars;
import com.pribevan.mars.net.NetworkDefine;

import org.json.JSONException;
import org.json.JSONObject;

public class RequestDoTelephoneVerifyPass extends NetTaskHandlerBaseForMars
{
	public RequestDoTelephoneVerifyPass(int type)
	{
		super(type);
	}

	@Override
	public String GetTransmitData()
	{
		String verifyCode = args[0];
		
		JSONObject Obj = null;
		Obj = new JSONObject();
		try
		{
			Obj.put("cmd", NetworkDefine.RequestTelephonePassAction);
			Obj.put("session", LoginMgr.Instance().GetLoginSession());
			Obj.put("action", 2);
			Obj.put("verifyCode", verifyCode);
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
			JSONObject Obj = new JSONObject(resData);
			JSONObject SVRCB = Obj.getJSONObject("SVRCB");
			JSONObject Obj0 = SVRCB.getJSONObject("1");
			
			int status = Integer.parseInt(Obj0.getString("status"));
			if (status == 0)
			{
				// The string is stored as parsed, with no unit conversion; for example "300"
				// becomes 300. A non-numeric value escapes the JSONException catch.
				int passTime = Integer.parseInt(Obj0.getString("passTime"));
				TelephoneVerify.Instance().SetPassTime(passTime);
				TelephoneVerify.Instance().SetVerifyCodeExpiryTime(0);
				TelephoneVerify.Instance().SendTelephoneVerifyStatus();				
				TelephoneVerify.Instance().SendRequestPassResult(true);				
			}
			else
				TelephoneVerify.Instance().SendRequestPassResult(false);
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
