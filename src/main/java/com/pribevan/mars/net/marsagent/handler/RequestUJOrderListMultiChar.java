/*
 * Asks the billing server how many orders one character on one server has, and forwards that count
 * to the Google platform agent. GetTransmitData builds the JSON payload from the login session and
 * two positional args. OnNetReply decrypts the reply and reads SVRCB."1". Only status 0 sends
 * orderListCount onward, through MarsMain, as a one-element string array. Other statuses, network
 * errors and response-code errors are dropped without any message.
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

public class RequestUJOrderListMultiChar extends NetTaskHandlerBaseForMars
{
	public RequestUJOrderListMultiChar(int argType)
	{
		super(argType);
	}

	@Override
	public String GetTransmitData()
	{
		// Expects args[0] as server ID and args[1] as character ID; a missing argument throws
		// before any JSON is built.
		String a_ServerID = args[0];
		String a_CharacterID = args[1];

		JSONObject _Sender = new JSONObject();
		try
		{
			_Sender.put("cmd", NetworkDefine.BILLINGACTIONV2);
			_Sender.put("session", LoginMgr.Instance().GetLoginSession());
			_Sender.put("action", 9);
			_Sender.put("serverID", a_ServerID);
			_Sender.put("characterID", a_CharacterID);
		}
		catch (JSONException e)
		{
			// A JSONException is only logged, so GetPostData still gets whatever keys were added
			// before the failure.
			UjLog.LogErr(this.getClass().getSimpleName(), e);
		}

		return GetPostData(_Sender);
	}

	@Override
	public void OnNetReply()
	{
		resData = NetworkDefine.Decrypt_Reply(resData); // 解碼
		try
		{
			JSONObject Obj0 = new JSONObject(resData);
			JSONObject Obj2 = Obj0.getJSONObject("SVRCB");
			JSONObject Obj1 = Obj2.getJSONObject("1");

			// The status arrives as a string and is parsed to int. A non-numeric value throws
			// NumberFormatException, which is not a JSONException and so is not caught below.
			int status = Integer.parseInt(Obj1.getString("status"));
			switch (status)
			{
			case 0:
				MarsMain.Instance().SendMessage(OperationBase.PLATFORM_GOOGLE_AGENT, GooglePlatform.GOOGLE_PLATFORM_SEND_UJ_ORDER_LIST, new String[] { Obj1.getString("orderListCount") });
				break;
			default:
				break;
			}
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
