package com.pribevan.mars.net.marsagent.handler;

import com.pribevan.mars.core.LoginMgr;
import com.pribevan.mars.core.common.utils.UjLog;
import com.pribevan.mars.core.net.NetTaskHandlerBaseForMars;
import com.pribevan.mars.net.NetworkDefine;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles command 30: sends one log line to the server. args[0] is the log type
 * (NetworkDefine.LogType_*), args[1] the text. The reply is only logged.
 */
public class SendLogToServerHandler extends NetTaskHandlerBaseForMars
{
	public SendLogToServerHandler(int type)
	{
		super(type);
	}

	@Override
	public String GetTransmitData()
	{
		JSONObject Obj = new JSONObject();
		try
		{
			Obj.put("cmd", NetworkDefine.SENDLOGTOSERVER);
			Obj.put("session", LoginMgr.Instance().GetLoginSession());
			// args must hold at least two entries, type first and text second. They go under the
			// keys "0" and "1" in that order.
			Obj.put("0", args[0]);
			Obj.put("1", args[1]);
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
		// The reply is decrypted only so the log shows its plain text.
		resData = NetworkDefine.Decrypt_Reply(resData);
		UjLog.LogInfo("ResData : " + resData);
	}

	/**
	 * A failed send drops the log line and is not retried.
	 */
	@Override
	public void OnNetError(String errMsg)
	{
	}

	@Override
	public void OnResponseCodeError(String url, int resCode)
	{
	}
}
