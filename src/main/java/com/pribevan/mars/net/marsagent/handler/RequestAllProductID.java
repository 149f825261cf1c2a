/*
 * Requests from the billing service, with action 6, the product ids for this app's package, then
 * passes them to the Google in-app billing plugin for consumption. GetTransmitData takes the
 * Google RSA key from args[0] and adds the login session and the package name from MarsMain's
 * context. OnNetReply reads only SVRCB entry "1". Status 0 collects every value of its list object
 * and calls consumeItems; the RSA-key-mismatch status disposes the plugin and sends a mismatch
 * event; other statuses do nothing.
 */
package com.pribevan.mars.net.marsagent.handler;

import com.pribevan.mars.GoogleIAB.GoogleIABPlugin;
import com.pribevan.mars.core.LoginMgr;
import com.pribevan.mars.core.MarsMain;
import com.pribevan.mars.core.common.utils.UjLog;
import com.pribevan.mars.core.net.NetTaskHandlerBaseForMars;
import com.pribevan.mars.net.NetworkDefine;
import com.pribevan.mars.net.marsagent.MarsNetworkAgent;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class RequestAllProductID extends NetTaskHandlerBaseForMars
{

	public RequestAllProductID(int type)
	{
		super(type);
	}

	@Override
	public String GetTransmitData()
	{
		String googleRSAKey = args[0];
		
		JSONObject Obj = null;
		Obj = new JSONObject();
		try
		{
			Obj.put("cmd", NetworkDefine.BILLINGACTIONV2);
			Obj.put("session", LoginMgr.Instance().GetLoginSession());
			Obj.put("action", 6);
			Obj.put("packageName", MarsMain.Instance().GetContext().getPackageName());
			Obj.put("googleRSAKey", googleRSAKey);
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
		try
		{
			JSONObject Obj = new JSONObject(resData);
			JSONObject SVRCB = Obj.getJSONObject("SVRCB");
			JSONObject Obj1 = SVRCB.getJSONObject("1");
			
			int status = Integer.parseInt(Obj1.getString("status"));
			if (status == 0)
			{
				JSONObject list = Obj1.getJSONObject("list");
				// Keys are used only to fetch values, and JSONObject key order is not guaranteed,
				// so productIDList need not follow the server's order.
				Iterator<String> keyList = list.keys();
				List<String> productIDList = new ArrayList<String>();
				
				while (keyList.hasNext())
				{
					String key = keyList.next();
					productIDList.add(list.getString(key));
				}
				
				UjLog.LogInfo("start consume all items");
				GoogleIABPlugin.Instance().consumeItems(productIDList);
			}
			else if (status == MarsNetworkAgent.STATUS_GOOGLE_RSA_KEY_NOT_MATCH)
			{
				// Disposal happens before the mismatch event is sent.
				GoogleIABPlugin.Instance().DoDispose();
				GoogleIABPlugin.Instance().SendRSAKeyNotMatchEvent();
			}
		}
		catch (JSONException j)
		{
			UjLog.LogErr(getClass().getSimpleName(), j);
		}
	}

	@Override
	public void OnNetError(String errMsg)
	{
	}

	@Override
	public void OnResponseCodeError(String url, int resCode)
	{
	}

}
