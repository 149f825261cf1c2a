package com.pribevan.mars.net.marsagent.handler;

import com.pribevan.mars.core.LoginMgr;
import com.pribevan.mars.core.common.utils.UjLog;
import com.pribevan.mars.core.net.NetTaskHandlerBaseForMars;
import com.pribevan.mars.net.NetworkDefine;
import com.pribevan.mars.net.marsagent.ServiceReplyResolver;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles command 40: one-click login. The server gives this device its account and player ids,
 * which are stored, and the login then goes on as a quick login (command 44). The V2 and SNS
 * handlers differ only in the request they send.
 */
public class RequestHashedAccountIdHandler extends NetTaskHandlerBaseForMars
{
	/**
	 * Holds the last reply's "reply" value as text. It is null until a reply has been parsed.
	 */
	String replyType = null;

	public RequestHashedAccountIdHandler(int type)
	{
		super(type);
	}

	@Override
	public String GetTransmitData()
	{
		// args: session (device id), account type.
		return GetPostData(MakeRequest(NetworkDefine.REQUESTHASHEDACCOUNTID));
	}

	/**
	 * Commands 40 and 69 both use this. args[0] goes as the session and args[1] as field "0", so
	 * args needs at least two entries.
	 */
	protected JSONObject MakeRequest(int cmd)
	{
		JSONObject Obj = new JSONObject();
		try
		{
			Obj.put("cmd", cmd);
			Obj.put("session", args[0]);
			Obj.put("0", args[1]);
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

		// The decrypted reply is not written to the log. It can carry the account's password.
		UjLog.LogInfo("ResData received");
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
				return;
			}
			// A reply without "status" counts as success. A non-zero status is resolved, and no
			// ids are stored.
			if (Obj0.has("status") && Integer.parseInt(Obj0.getString("status")) != 0)
			{
				ServiceReplyResolver.StatusResolve(Obj0);
				return;
			}

			// The fields are positional as in command 43: "0" account, "1" player, "2" new-account
			// flag, "3" device; "password" is the account's password when the server made one.
			LoginMgr.Instance().SetAccountID(Obj0.getString("0"));
			LoginMgr.Instance().SetPlayerID(Obj0.getString("1"));
			LoginMgr.Instance().SetIsNewAccount(Obj0.getString("2"));
			LoginMgr.Instance().SetDeviceID(Obj0.getString("3"));
			// When the reply has no password, the stored password becomes null rather than keeping
			// its earlier value.
			LoginMgr.Instance().SetOnClickPassword(Obj0.optString("password", null));
			UjLog.LogInfo("Reply_AccountID : " + LoginMgr.Instance().AccountID());
			UjLog.LogInfo("Reply_PlayerID : " + LoginMgr.Instance().PlayerID());

			// The ids are set first, because the quick login goes on from them.
			LoginMgr.Instance().LoginByHashAccountId();
		}
		catch (JSONException j)
		{
			UjLog.LogErr(getClass().getSimpleName(), j);
		}
	}
}
