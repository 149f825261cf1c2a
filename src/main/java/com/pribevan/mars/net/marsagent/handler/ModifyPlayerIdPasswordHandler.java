/*
 * Asks the server to change the password for the current login session, sending the new password
 * and its confirmation from args. OnNetReply decrypts the reply and passes it to ReplyDataHandler.
 * That method scans SVRCB entries "0", "1" and so on in order for the one whose reply code equals
 * MODIFYPLAYERIDPASSWORD_REPLY. A nonzero status there is handed to ServiceReplyResolver; a zero
 * status stores any returned password in LoginMgr and shows a toast.
 */
package com.pribevan.mars.net.marsagent.handler;

import com.pribevan.mars.core.LoginMgr;
import com.pribevan.mars.core.common.utils.UjLog;
import com.pribevan.mars.core.common.utils.UjTools;
import com.pribevan.mars.core.net.NetTaskHandlerBaseForMars;
import com.pribevan.mars.net.NetworkDefine;
import com.pribevan.mars.net.marsagent.ServiceReplyResolver;

import org.json.JSONException;
import org.json.JSONObject;

public class ModifyPlayerIdPasswordHandler extends NetTaskHandlerBaseForMars
{
	public ModifyPlayerIdPasswordHandler(int type)
	{
		super(type);
	}
	
	@Override
	public String GetTransmitData()
	{
		String password = args[0];
		String confirmpassword = args[1];
		JSONObject Obj = null;
		Obj = new JSONObject();
		try
		{
			Obj.put("cmd", NetworkDefine.MODIFYPLAYERIDPASSWORD);
			Obj.put("session", LoginMgr.Instance().GetLoginSession());
			Obj.put("password", password);
			Obj.put("confirmPassword", confirmpassword);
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
	
	public void ReplyDataHandler(String Res)
	{
		try
		{
			JSONObject Obj = new JSONObject(Res);
			JSONObject SVRCB = Obj.getJSONObject("SVRCB");
			boolean exit = false;
			int index = 0;
			// The scan stops at the first matching entry or the first absent index. For example,
			// with entries "0" (other code) and "1" (match), it checks 0, advances to 1 and exits
			// there; with entries "0" and "2", it ends at index 1 without seeing "2".
			while (exit == false)
			{
				if (SVRCB.has(Integer.toString(index)))
				{
					Obj = SVRCB.getJSONObject(Integer.toString(index));
					if (Obj.getInt("reply") == NetworkDefine.MODIFYPLAYERIDPASSWORD_REPLY)
					{
						int status = Integer.parseInt(Obj.getString("status"));
						if(status != 0)
						{
							ServiceReplyResolver.StatusResolve(Obj);
							return;
						}
						
						// A successful entry without a password key still ends the scan but
						// changes nothing and shows no toast.
						if (Obj.has("password"))
						{
							LoginMgr.Instance().SetOnClickPassword(Obj.getString("password"));
							UjLog.LogInfo("new Password set");
							UjTools.SafeToast(UjTools.GetStringResource("PasswordModifySuccess"));
						}
						exit = true;
					}
					else
					{
						++index;
					}
				}
				else
				{
					exit = true;
				}
			}
			
		}
		catch (JSONException j)
		{
			UjLog.LogErr(getClass().getSimpleName(), j);
		}
	}
}
