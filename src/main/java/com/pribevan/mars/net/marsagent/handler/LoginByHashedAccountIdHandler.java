/*
 * Sends a login request carrying a session, account id and player id, then decodes the server's
 * reply and stores the returned access token, login session and pass key in LoginMgr.
 * GetTransmitData builds the request JSON from args. When the reply arrives, OnNetReply decrypts
 * resData, hands it to ReplyDataHandler, and only afterwards starts PartyTrackPlugin, so tracking
 * starts even when reply handling catches a JSON error. ReplyDataHandler reads only the first
 * callback entry, SVRCB "0", and either resolves a service error, follows a success path or logs
 * the unexpected code.
 */
package com.pribevan.mars.net.marsagent.handler;

import com.pribevan.mars.MarsDefine;
import com.pribevan.mars.PartyTrack.PartyTrackPlugin;
import com.pribevan.mars.core.LoginMgr;
import com.pribevan.mars.core.MarsMain;
import com.pribevan.mars.core.common.utils.UjLog;
import com.pribevan.mars.core.common.utils.UjTools;
import com.pribevan.mars.core.net.NetTaskHandlerBaseForMars;
import com.pribevan.mars.core.plugin.OperationBase;
import com.pribevan.mars.facebook.FacebookPlugin;
import com.pribevan.mars.net.NetworkDefine;
import com.pribevan.mars.net.marsagent.MarsNetworkAgent;
import com.pribevan.mars.net.marsagent.ServiceReplyResolver;
import com.pribevan.mars.platform.MarsPlatform;
import com.pribevan.mars.view.ViewDefine;
import com.pribevan.mars.view.ViewMgr;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginByHashedAccountIdHandler extends NetTaskHandlerBaseForMars
{
	/**
	 * Raw reply code string from the last handled reply; it stays on the instance and is parsed
	 * again for each comparison.
	 */
	String replyType = null;
	
	public LoginByHashedAccountIdHandler(int type)
	{
		
		super(type);
	}

	@Override
	public String GetTransmitData()
	{
		// args must hold three Strings in this order: session, account id, player id; a missing
		// entry throws before any JSON is built.
		String Did = args[0];
		String Aid = args[1];
		String Pid = args[2];
		
		JSONObject Obj = null;
		Obj = new JSONObject();
		
		try
		{
			// The server reads the account and player ids under the positional keys "0" and "1"
			// rather than named keys.
			Obj.put("cmd", NetworkDefine.LOGINBYHASHEDACCOUNTID);
			Obj.put("session", Did);
			Obj.put("0", Aid);
			Obj.put("1", Pid);
			Obj.put("os", MarsNetworkAgent.OS_ANDROID);
			Obj.put("version", MarsDefine.VERSION);
			
		}
		catch (JSONException j)
		{
			// A put failure is only logged; the partly built object is still posted.
			UjLog.LogErr(getClass().getSimpleName(), j);
		}

		return GetPostData(Obj);
	}

	@Override
	public void OnNetReply()
	{
		// resData arrives encrypted and is replaced in place by its decrypted text, which is what
		// ReplyDataHandler parses.
		resData = NetworkDefine.Decrypt_Reply(resData);
		
		UjLog.LogInfo("ResData received");
		ReplyDataHandler(resData);
		PartyTrackPlugin.Instance().Start();
	}

	@Override
	public void OnNetError(String errMsg)
	{
	}

	@Override
	public void OnResponseCodeError(String url, int resCode)
	{
	}
	
	/**
	 * These hold the credentials of the last successful reply; they stay set after the call and
	 * are also forwarded in the success messages.
	 */
	String replyToken = null;
	String replySession = null;
	String replyPassKey = null;
	public void ReplyDataHandler(String Res)
	{
		try
		{
			JSONObject Obj0 = new JSONObject(Res);
			Obj0 = Obj0.getJSONObject("SVRCB");
			Obj0 = Obj0.getJSONObject("0");

			// A code that is neither the service error code nor 47 falls to the final else and is
			// only logged.
			replyType = Obj0.getString("reply");
			if (Integer.parseInt(replyType) == NetworkDefine.SERVICEERROR_REPLY)
			{
				ServiceReplyResolver.ErrorResolve(Obj0);
			}
			else if (Integer.parseInt(replyType) == 47)
			{
				replyToken = Obj0.getString("0");
				replySession = Obj0.getString("1");
				replyPassKey = Obj0.getString("2");
				
				if (replyToken != null && replySession != null && replyPassKey != null)
				{
					LoginMgr.Instance().SetAccessToken(replyToken);
					LoginMgr.Instance().SetLoginSession(replySession);
					LoginMgr.Instance().SetPassKey(replyPassKey);
					UjLog.LogInfo(" Login by Hashed Acount Success");
					
					// Key "3" names the platform bound to the account. Only the value "_UJ_FB_"
					// together with double login diverts to the Facebook permission request
					// instead of reporting success.
					String bindPlatform = Obj0.optString("3");
					if (bindPlatform == null)
						bindPlatform = "";
					
					if (FacebookPlugin.Instance().GetDoubleLogin() && bindPlatform.equals("_UJ_FB_"))
					{
						FacebookPlugin.Instance().RequestExtendedPermission(1, new String[] {"public_profile", "user_friends"}, true);
					}
					else if (LoginMgr.Instance().IsLoginUI())
					{
						// Inside the login UI, a new account goes to the login-OK frame without a
						// success message. An existing account sends the success message, shows a
						// toast and deletes every frame.
						if (LoginMgr.Instance().IsNewAccount())
							ViewMgr.Instance().SwitchFrame(ViewDefine.FRAME_ID_HK_LOGIN_OK);
						else
						{
							MarsMain.Instance().SendMessage(OperationBase.PLATFORM_MARS_AGENT, MarsPlatform.MARS_PLATFORM_MSG_SUCCESS, new String[] {replyToken, replySession, replyPassKey});
							UjTools.SafeToast(UjTools.GetStringResource("LoginSuccess"));
							ViewMgr.Instance().SendMessageToViewMgr(ViewMgr.MESSAGE_DELETE_ALL_FRAME, null);
						}
					}
					else
					{
						// Outside the login UI, the success message and toast are sent but no
						// frames are touched.
						MarsMain.Instance().SendMessage(OperationBase.PLATFORM_MARS_AGENT, MarsPlatform.MARS_PLATFORM_MSG_SUCCESS, new String[] {replyToken, replySession, replyPassKey});
						UjTools.SafeToast(UjTools.GetStringResource("LoginSuccess"));
					}
				}
				else
					UjLog.LogInfo(" Login by Hashed Acount Fail");
			}
			else
			{
				UjLog.LogErr("Unexpected Cmd:" + Integer.toString(47));
			}
		}
		catch (JSONException j)
		{
			UjLog.LogErr(getClass().getSimpleName(), j);
		}
	}
}
