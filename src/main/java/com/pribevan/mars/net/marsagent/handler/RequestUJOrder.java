/*
 * Creates a billing order on the Mars server for one item. When the server accepts it, the handler
 * starts the Google Play purchase for the returned product with the order id attached.
 * GetTransmitData builds the request and shows the wait progress. OnNetReply reads entry "1" of
 * the decrypted reply and starts the purchase only if the plugin reports it is inited.
 */
package com.pribevan.mars.net.marsagent.handler;

import com.pribevan.mars.GoogleIAB.GoogleIABPlugin;
import com.pribevan.mars.core.LoginMgr;
import com.pribevan.mars.core.common.utils.UjLog;
import com.pribevan.mars.core.common.utils.UjTools;
import com.pribevan.mars.core.common.utils.WaitProgress;
import com.pribevan.mars.core.net.NetTaskHandlerBaseForMars;
import com.pribevan.mars.net.NetworkDefine;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles command 67, action 1: creates a UJ order for an item, then starts the Google purchase
 * with the order id the server returns (the single-character form of action 8).
 */
public class RequestUJOrder extends NetTaskHandlerBaseForMars
{
	public RequestUJOrder(int argType)
	{
		super(argType);
	}

	@Override
	public String GetTransmitData()
	{
		// args[0] is the item (design) id, a decimal integer string.
		String a_ItemID = args[0];

		JSONObject _Sender = new JSONObject();
		try
		{
			_Sender.put("cmd", NetworkDefine.BILLINGACTIONV2);
			_Sender.put("session", LoginMgr.Instance().GetLoginSession());
			_Sender.put("action", 1);
			// Sent as a JSON number, not a string. Integer.valueOf throws NumberFormatException
			// for a non-numeric id, before the progress is shown.
			_Sender.put("itemId", Integer.valueOf(a_ItemID));
			_Sender.put("platform", 1);
		}
		catch (JSONException e)
		{
			UjLog.LogErr(this.getClass().getSimpleName(), e);
		}

		WaitProgress.Instance().SetProgressMessage(UjTools.GetStringResource("RequestUJOrder"));
		// Shown while the request data is produced, so it appears before the post goes out.
		WaitProgress.Instance().ShowProgress();
		return GetPostData(_Sender);
	}

	@Override
	public void OnNetReply()
	{
		resData = NetworkDefine.Decrypt_Reply(resData);
		try
		{
			JSONObject Obj1 = new JSONObject(resData).getJSONObject("SVRCB").getJSONObject("1");

			// Status 0 means the order was created; any other value is only logged.
			int status = Integer.parseInt(Obj1.getString("status"));
			if (status == 0)
			{
				String a_UJOrderId = Obj1.getString("ujOrderId");
				String a_ProductId = Obj1.getString("productId");
				// If the plugin is not inited, the order id is dropped and nothing further
				// happens. DoPurchase takes the product id first and the UJ order id second.
				if (GoogleIABPlugin.Instance().IsInited())
					GoogleIABPlugin.Instance().DoPurchase(a_ProductId, a_UJOrderId);
			}
			else
				UjLog.LogErr("RequestUJOrder status : " + status);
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
