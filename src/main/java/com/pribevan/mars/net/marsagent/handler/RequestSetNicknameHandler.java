/*
 * Sends a nickname change for the current player and handles the server's answer. The request
 * holds the login session, the player id, the nickname flag, args[0] as the name and the Mars
 * provider. The decrypted reply is scanned entry by entry, and the first service error or
 * set-nickname reply decides the result. Success calls LoginMgr.RequestSetNickname(false) and
 * toasts. Failure toasts and passes the entry to ServiceReplyResolver.
 */
package com.pribevan.mars.net.marsagent.handler;

import com.pribevan.mars.MarsDefine;
import com.pribevan.mars.core.LoginMgr;
import com.pribevan.mars.core.common.utils.UjLog;
import com.pribevan.mars.core.common.utils.UjTools;
import com.pribevan.mars.core.net.NetTaskHandlerBaseForMars;
import com.pribevan.mars.net.NetworkDefine;
import com.pribevan.mars.net.marsagent.MarsNetworkAgent;
import com.pribevan.mars.net.marsagent.ServiceReplyResolver;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles command 101: sets the player's nickname. Once the server accepts it the nickname flag is
 * set, so later logins do not send it again.
 */
public class RequestSetNicknameHandler extends NetTaskHandlerBaseForMars
{
	public RequestSetNicknameHandler(int type)
	{
		super(type);
	}

	@Override
	public String GetTransmitData()
	{
		// args[0] must be present; it is sent as field "2".
		String Nickname = args[0];

		JSONObject Obj = new JSONObject();
		try
		{
			// Params: player id, the property modified (the nickname flag), name, provider.
			Obj.put("cmd", NetworkDefine.REQUESTSETNICKNAME);
			Obj.put("session", LoginMgr.Instance().GetLoginSession());
			Obj.put("0", LoginMgr.Instance().GetPlayerID());
			Obj.put("1", MarsDefine.FLAG_SET_NICKNAME);
			Obj.put("2", Nickname);
			Obj.put("3", MarsNetworkAgent.MARS);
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
		// Only a transport error shows the failure toast here; a bad response code does nothing.
		UjTools.SafeToast(UjTools.GetStringResource("SettingNicknameFail"));
	}

	@Override
	public void OnResponseCodeError(String url, int resCode)
	{
	}

	public void ReplyDataHandler(String Res)
	{
		try
		{
			// A reply without "SVRCB" throws and is logged, with no toast.
			JSONObject SVRCB = new JSONObject(Res).getJSONObject("SVRCB");
			// Scans the entries from "0" upward for reply 102, as the bind handler does for 37.
			for (int index = 0; SVRCB.has(Integer.toString(index)); ++index)
			{
				JSONObject Obj = SVRCB.getJSONObject(Integer.toString(index));
				// A service error stops the scan, even if a later entry holds reply 102.
				if (Obj.getInt("reply") == NetworkDefine.SERVICEERROR_REPLY)
				{
					ServiceReplyResolver.ErrorResolve(Obj);
					return;
				}
				// Entries with any other reply are skipped. If none matches, the loop stops at the
				// first missing index and nothing is shown. For example, "0" with reply 5 followed
				// by "1" with reply 102 and status "0" ends in success at index 1.
				if (Obj.getInt("reply") == NetworkDefine.REQUESTSETNICKNAME_REPLY)
				{
					// Any status other than 0 counts as a failure.
					if (Integer.parseInt(Obj.getString("status")) != 0)
					{
						UjTools.SafeToast(UjTools.GetStringResource("SettingNicknameFail"));
						ServiceReplyResolver.StatusResolve(Obj);
						return;
					}
					LoginMgr.Instance().RequestSetNickname(false);
					UjLog.LogInfo("Nickname set");
					UjTools.SafeToast(UjTools.GetStringResource("SettingNicknameFinish"));
					return;
				}
			}
		}
		catch (JSONException j)
		{
			UjLog.LogErr(getClass().getSimpleName(), j);
		}
	}
}
