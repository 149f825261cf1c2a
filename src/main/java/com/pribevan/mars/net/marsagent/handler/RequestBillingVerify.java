/*
 * Sends a purchase's signature and original JSON to the billing service with action 2 for
 * verification, and on success finishes the purchase locally. OnNetReply reads SVRCB entry "1",
 * and only status 0 acts. In that case it starts asynchronous consumption in GoogleIABPlugin,
 * forwards the server's order list count when the plugin's purchase list is empty, and reports the
 * product and price from the reply's partyTrack object. Any other status is ignored.
 */
package com.pribevan.mars.net.marsagent.handler;

import com.pribevan.mars.GoogleIAB.GoogleIABPlugin;
import com.pribevan.mars.PartyTrack.PartyTrackPlugin;
import com.pribevan.mars.core.LoginMgr;
import com.pribevan.mars.core.MarsMain;
import com.pribevan.mars.core.common.utils.UjLog;
import com.pribevan.mars.core.net.NetTaskHandlerBaseForMars;
import com.pribevan.mars.net.NetworkDefine;
import com.pribevan.mars.platform.GooglePlatform;

import org.json.JSONException;
import org.json.JSONObject;

public class RequestBillingVerify extends NetTaskHandlerBaseForMars
{

	public RequestBillingVerify(int type)
	{
		super(type);
	}

	@Override
	public String GetTransmitData()
	{
		String signature = args[0];
		String originalJson = args[1];
		
		JSONObject Obj = null;
		Obj = new JSONObject();
		try
		{
			Obj.put("cmd", NetworkDefine.BILLINGACTIONV2);
			Obj.put("session", LoginMgr.Instance().GetLoginSession());
			Obj.put("action", 2);
			Obj.put("signature", signature);
			Obj.put("originalJson", originalJson);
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
			JSONObject Obj0 = SVRCB.getJSONObject("1");
			
			int status = Integer.parseInt(Obj0.getString("status"));
			if (status == 0)
			{
				GoogleIABPlugin.Instance().doConsumeAsync();
				
				// The order list count is forwarded only when the plugin reports zero or fewer
				// entries in its purchase list.
				if (GoogleIABPlugin.Instance().GetPurchaseListCount() <= 0)
				{
					MarsMain.Instance().SendMessage("2", GooglePlatform.GOOGLE_PLATFORM_SEND_UJ_ORDER_LIST, new String[] {Obj0.getString("orderListCount")});
				}
				
				// track party
				JSONObject partyTrackData = Obj0.getJSONObject("partyTrack");
				String itemName = partyTrackData.getString("productId");
				// The price arrives as a string. A non-numeric value throws NumberFormatException,
				// which the JSONException catch does not cover.
				float itemPrice = Float.parseFloat(partyTrackData.getString("productPrice"));

				PartyTrackPlugin.Instance().SendPayment(itemName, itemPrice);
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
