/*
 * Submits a telephone verification code with action 2 under the current login session to bind a
 * phone, then updates TelephoneVerify from SVRCB entry "1" of the reply. On status 0 it stores the
 * returned pass time, marks the phone as bound and zeroes the code expiry, then sends the verify
 * status followed by the bind result. Any other status only sends a failed bind result. A JSON
 * error is logged and sends no result at all.
 */
package com.pribevan.mars.net.marsagent.handler;

import com.pribevan.mars.TelephoneVerify.TelephoneVerify;
import com.pribevan.mars.core.LoginMgr;
import com.pribevan.mars.core.common.utils.UjLog;
import com.pribevan.mars.core.net.NetTaskHandlerBaseForMars;
import com.pribevan.mars.net.NetworkDefine;

import org.json.JSONException;
import org.json.JSONObject;

public class RequestDoTelephoneBind extends NetTaskHandlerBaseForMars
{
	public RequestDoTelephoneBind(int type)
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
			Obj.put("cmd", NetworkDefine.RequestTelephoneBindAction);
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
				// passTime arrives as a string and is parsed to an int. A non-numeric value throws
				// NumberFormatException, which the JSONException catch does not cover.
				int passTime = Integer.parseInt(Obj0.getString("passTime"));
				TelephoneVerify.Instance().SetPassTime(passTime);
				TelephoneVerify.Instance().SetBindStatus(true);
				// Pass time, bind flag and expiry are all updated before SendTelephoneVerifyStatus
				// runs, and the status goes out before the bind result.
				TelephoneVerify.Instance().SetVerifyCodeExpiryTime(0);
				TelephoneVerify.Instance().SendTelephoneVerifyStatus();				
				TelephoneVerify.Instance().SendBindResult(true);				
			}
			else
				TelephoneVerify.Instance().SendBindResult(false);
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
