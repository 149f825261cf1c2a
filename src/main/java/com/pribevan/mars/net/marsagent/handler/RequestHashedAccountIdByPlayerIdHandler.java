/*
 * Looks up the account identity for a player id and stores it in LoginMgr. GetTransmitData sends
 * args[0] under the "session" key. OnNetReply decrypts and logs the reply and passes it to
 * ReplyDataHandler, which reads only SVRCB entry "0". A service error reply is resolved by
 * ServiceReplyResolver. Any other reply code is treated as success, and keys "0" to "3" are stored
 * as account id, player id, new-account flag and device id.
 */
package com.pribevan.mars.net.marsagent.handler;

import com.pribevan.mars.core.LoginMgr;
import com.pribevan.mars.core.common.utils.UjLog;
import com.pribevan.mars.core.net.NetTaskHandlerBaseForMars;
import com.pribevan.mars.net.NetworkDefine;
import com.pribevan.mars.net.marsagent.ServiceReplyResolver;

import org.json.JSONException;
import org.json.JSONObject;

public class RequestHashedAccountIdByPlayerIdHandler extends NetTaskHandlerBaseForMars
{
	/**
	 * Reply code string of the last handled reply; it is set even when the reply is a service
	 * error.
	 */
	String replyType = null;

	public RequestHashedAccountIdByPlayerIdHandler(int type)
	{
		super(type);
	}

	@Override
	public String GetTransmitData()
	{
		String PlayerID = args[0];
		
		JSONObject Obj = null;
		Obj = new JSONObject();
		
		try
		{
			Obj.put("cmd", NetworkDefine.REQUESTHASHEDACCOUNTIDBYPLAYERID);
			// The player id travels in the session field; this request reads no login session from
			// LoginMgr.
			Obj.put("session", PlayerID);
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
		
		UjLog.LogInfo("ResData : " + resData);
		ReplyDataHandler(resData);
	}

	@Override
	public void OnNetError(String errMsg)
	{
	}

	@Override
	public void OnResponseCodeError(String url, int resCode)
	{
	}
	public void ReplyDataHandler(String res)
	{
		try
		{
			JSONObject Obj0 = new JSONObject(res);
			Obj0 = Obj0.getJSONObject("SVRCB");
			Obj0 = Obj0.getJSONObject("0");
			
			replyType = Obj0.getString("reply");
			if (Integer.parseInt(replyType) == NetworkDefine.SERVICEERROR_REPLY)
			{
				ServiceReplyResolver.ErrorResolve(Obj0);
			}
			else
			{
				// The setters run in order, and an absent key throws before the later ones run.
				// For example, a reply lacking "2" updates the account and player ids but not the
				// flag or device id.
				LoginMgr.Instance().SetAccountID(Obj0.getString("0"));
				LoginMgr.Instance().SetPlayerID(Obj0.getString("1"));
				LoginMgr.Instance().SetIsNewAccount(Obj0.getString("2"));
				LoginMgr.Instance().SetDeviceID(Obj0.getString("3"));
				// The logged values are read back through LoginMgr's getters rather than taken
				// from the reply.
				UjLog.LogInfo("Reply_AccountID : " + LoginMgr.Instance().AccountID());
				UjLog.LogInfo("Reply_PlayerID : " + LoginMgr.Instance().PlayerID());
				UjLog.LogInfo("Reply_DeviceID : " + LoginMgr.Instance().DeviceID());
				UjLog.LogInfo("Reply_IsNewAccount : " + LoginMgr.Instance().IsNewAccount());
			}
		}
		catch (JSONException j)
		{
			UjLog.LogErr(getClass().getSimpleName(), j);
		}
	}
}
