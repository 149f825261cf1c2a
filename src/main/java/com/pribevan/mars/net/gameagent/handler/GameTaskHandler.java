/*
 * Shared request and reply handling for the game agent's commands. GetTransmitData builds the
 * request through MakeAdditionalRequest, using this handler's cmd and LoginMgr's login session.
 * OnNetReply decrypts the reply before parsing it, and subclasses only implement OnGameReply.
 */
package com.pribevan.mars.net.gameagent.handler;

import com.pribevan.mars.core.LoginMgr;
import com.pribevan.mars.core.common.utils.UjLog;
import com.pribevan.mars.core.net.NetTaskHandlerBaseForMars;
import com.pribevan.mars.net.NetworkDefine;
import com.pribevan.mars.net.marsagent.ServiceReplyResolver;
import com.pribevan.mars.net.marsagent.handler.RequestAdditionalMarsProtocolHandler;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base of the game agent's handlers: the request carries the command, the login session and the
 * args as fields "0", "1", ...; the reply's entry "0" goes to OnGameReply, a server error (reply
 * 56) to ServiceReplyResolver.
 */
public abstract class GameTaskHandler extends NetTaskHandlerBaseForMars
{
	public GameTaskHandler(int type)
	{
		super(type);
	}

	@Override
	public String GetTransmitData()
	{
		return GetPostData(RequestAdditionalMarsProtocolHandler.MakeAdditionalRequest(cmd, LoginMgr.Instance().GetLoginSession(), args));
	}

	@Override
	public void OnNetReply()
	{
		resData = NetworkDefine.Decrypt_Reply(resData);
		UjLog.LogInfo("ResData : " + resData);
		try
		{
			// If "SVRCB" or its "0" entry is missing, getJSONObject throws, and the reply is only
			// logged.
			JSONObject Obj0 = new JSONObject(resData).getJSONObject("SVRCB").getJSONObject("0");
			// getInt throws if "reply" is missing. For other replies, success means "status" is
			// exactly "0": a missing status reads as "" through optString and so counts as
			// failure, as does "1".
			if (Obj0.getInt("reply") == NetworkDefine.SERVICEERROR_REPLY)
				ServiceReplyResolver.ErrorResolve(Obj0);
			else
				OnGameReply(Obj0, Obj0.optString("status").equals("0"));
		}
		catch (JSONException j)
		{
			UjLog.LogErr(getClass().getSimpleName(), j);
		}
	}

	/**
	 * A JSONException thrown by a subclass for a missing field is caught in OnNetReply and logged
	 * with the handler's class name.
	 */
	protected abstract void OnGameReply(JSONObject reply, boolean success) throws JSONException;

	@Override
	public void OnNetError(String errMsg)
	{
	}

	@Override
	public void OnResponseCodeError(String url, int resCode)
	{
	}
}
