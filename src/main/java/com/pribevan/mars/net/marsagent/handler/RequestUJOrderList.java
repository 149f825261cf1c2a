/*
 * GetTransmitData wraps a JSON object holding the billing command, the login session and action 3
 * with GetPostData. OnNetReply decrypts resData in place and reads the reply's SVRCB → "1" object.
 * Only a zero status sends anything out: the count goes to the Google platform agent through
 * MarsMain. Network errors and bad response codes are dropped, so nothing reaches the platform in
 * those cases.
 */
package com.pribevan.mars.net.marsagent.handler;

import com.pribevan.mars.core.LoginMgr;
import com.pribevan.mars.core.MarsMain;
import com.pribevan.mars.core.common.utils.UjLog;
import com.pribevan.mars.core.net.NetTaskHandlerBaseForMars;
import com.pribevan.mars.core.plugin.OperationBase;
import com.pribevan.mars.net.NetworkDefine;
import com.pribevan.mars.platform.GooglePlatform;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles command 67, action 3: asks for the count of the player's UJ orders not yet delivered and
 * forwards it to the platform (the single-character form of action 9).
 */
public class RequestUJOrderList extends NetTaskHandlerBaseForMars
{
	public RequestUJOrderList(int argType)
	{
		super(argType);
	}

	@Override
	public String GetTransmitData()
	{
		JSONObject _Sender = new JSONObject();
		try
		{
			_Sender.put("cmd", NetworkDefine.BILLINGACTIONV2);
			_Sender.put("session", LoginMgr.Instance().GetLoginSession());
			_Sender.put("action", 3);
		}
		catch (JSONException e)
		{
			UjLog.LogErr(this.getClass().getSimpleName(), e);
		}

		return GetPostData(_Sender);
	}

	@Override
	public void OnNetReply()
	{
		// resData is overwritten with the decrypted text, so every later read in this method sees
		// plain JSON.
		resData = NetworkDefine.Decrypt_Reply(resData);
		try
		{
			// A missing SVRCB or "1" key throws JSONException, which is only logged, and no
			// message is sent.
			JSONObject Obj1 = new JSONObject(resData).getJSONObject("SVRCB").getJSONObject("1");

			// Status arrives as a string and is parsed, so "0" passes and any other number sends
			// nothing; orderListCount is forwarded as the raw string.
			if (Integer.parseInt(Obj1.getString("status")) == 0)
				MarsMain.Instance().SendMessage(OperationBase.PLATFORM_GOOGLE_AGENT, GooglePlatform.GOOGLE_PLATFORM_SEND_UJ_ORDER_LIST, new String[] { Obj1.getString("orderListCount") });
		}
		catch (JSONException e)
		{
			UjLog.LogErr(this.getClass().getSimpleName(), e);
		}
	}

	@Override
	public void OnNetError(String Error) {}

	@Override
	public void OnResponseCodeError(String URL, int Code) {}
}
