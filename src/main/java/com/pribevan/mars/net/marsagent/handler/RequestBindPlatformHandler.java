/*
 * Asks the server to bind a platform account to the current login session, packing device id,
 * platform id, option and token from args into one data string. OnNetReply decrypts and logs the
 * reply and passes it to ReplyDataHandler. That method scans SVRCB entries by ascending numeric
 * key for the one carrying REQUESTBINDPLATFORM_REPLY. On status 0 it checks the returned ids
 * against LoginMgr, stores the returned UJUID, and then either requests Facebook permissions or
 * sends a bind-success message. A nonzero status goes to ServiceReplyResolver.
 */
package com.pribevan.mars.net.marsagent.handler;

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

import org.json.JSONException;
import org.json.JSONObject;

public class RequestBindPlatformHandler extends NetTaskHandlerBaseForMars
{

	public RequestBindPlatformHandler(int type)
	{
		
		super(type);
	}

	@Override
	public String GetTransmitData()
	{
		
		String DeviceID = args[0];
		String PlatformID = args[1];
		String Option = args[2];
		String Token = args[3];
		
		JSONObject Obj = null;
		Obj = new JSONObject();
		
		try
		{
			Obj.put("cmd", NetworkDefine.REQUESTBINDPLATFORM);
			Obj.put("session", LoginMgr.Instance().GetLoginSession());
			// Fields are joined with commas and nothing is escaped. For example, args "d1", "3",
			// "0", "tk" become "d1,3,0,tk", and a comma inside any value shifts the fields that
			// follow it.
			Obj.put("data", DeviceID + "," +  PlatformID + "," + Option + "," + Token);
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

	public void ReplyDataHandler(String Res)
	{
		try
		{
			JSONObject Obj = new JSONObject(Res);
			JSONObject SVRCB = Obj.getJSONObject("SVRCB");
			boolean exit = false;
			int index = 0;
			while (exit == false)
			{
				if (SVRCB.has(Integer.toString(index)))
				{
					Obj = SVRCB.getJSONObject(Integer.toString(index));
					if (Obj.getInt("reply") == NetworkDefine.REQUESTBINDPLATFORM_REPLY)
					{
						int status = Integer.parseInt(Obj.getString("status"));
						if(status != 0)
						{
							ServiceReplyResolver.StatusResolve(Obj);
							return;
						}
						// Id mismatches are only logged; processing continues and the bind is
						// still reported as successful.
						if(LoginMgr.Instance().GetAccountID().equals(Obj.getString("0")) == false)
						{
							UjLog.LogErr("AccountId not match");
						}
						if(LoginMgr.Instance().GetPlayerID().equals(Obj.getString("1")) == false)
						{
							UjLog.LogErr("PlayerId not match");
						}
						// The success toast is shown before keys "2", "3" and "4" are read, so if
						// any of them is absent the toast has already appeared when the exception
						// reaches the catch.
						UjTools.SafeToast(UjTools.GetStringResource("BindSuccess"));
						int BindPlatformId = Obj.getInt("2");
						int NeedRestart = Obj.getInt("3");
						LoginMgr.Instance().SetUJUID(Obj.getString("4"));
						
						// With double login on and the bound platform equal to USERJOYBYFACEBOOK,
						// the method returns after requesting permissions and sends no
						// bind-success message.
						if (FacebookPlugin.Instance().GetDoubleLogin() && BindPlatformId == MarsNetworkAgent.USERJOYBYFACEBOOK)
						{
							FacebookPlugin.Instance().RequestExtendedPermission(1, new String[] {"public_profile", "user_friends"});
							return;
						}
						else
						{
							// The message carries the player id from LoginMgr and the bound
							// platform id as a string; NeedRestart is only logged.
							MarsMain.Instance().SendMessage(OperationBase.PLATFORM_MARS_AGENT, MarsPlatform.MARS_PLATFORM_MSG_BIND_SUCCESS, new String[] {LoginMgr.Instance().GetPlayerID(), Integer.toString(BindPlatformId)});
							UjLog.LogInfo("Platform " + BindPlatformId + " Is Bind, need restart? " + NeedRestart);
							exit = true;
						}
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
