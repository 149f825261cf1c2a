/*
 * Places a billing order for one item on one server and character, then starts a Google in-app
 * purchase with the order and product IDs the server sends back. GetTransmitData builds the JSON
 * from four positional args and shows the wait-progress dialog before it returns the post data.
 * OnNetReply decrypts the reply and branches on SVRCB."1".status. Status 0 calls DoPurchase, but
 * only if the IAB plugin is inited. The character-not-exist status notifies the Google platform
 * agent instead.
 */
package com.pribevan.mars.net.marsagent.handler;

import com.pribevan.mars.GoogleIAB.GoogleIABPlugin;
import com.pribevan.mars.core.LoginMgr;
import com.pribevan.mars.core.MarsMain;
import com.pribevan.mars.core.common.utils.UjLog;
import com.pribevan.mars.core.common.utils.UjTools;
import com.pribevan.mars.core.common.utils.WaitProgress;
import com.pribevan.mars.core.net.NetTaskHandlerBaseForMars;
import com.pribevan.mars.core.plugin.OperationBase;
import com.pribevan.mars.net.NetworkDefine;
import com.pribevan.mars.net.marsagent.MarsNetworkAgent;
import com.pribevan.mars.platform.GooglePlatform;

import org.json.JSONException;
import org.json.JSONObject;

public class RequestUJOrderMultiChar extends NetTaskHandlerBaseForMars
{
	public RequestUJOrderMultiChar(int argType)
	{
		super(argType);
	}

	@Override
	public String GetTransmitData()
	{
		// Args order is item ID, server ID, character ID, other info. Fewer than four entries
		// throws ArrayIndexOutOfBoundsException before any JSON is built.
		String a_ItemID = args[0];
		String a_ServerID = args[1];
		String a_CharacterID = args[2];
		String a_OtherInfo = args[3];

		JSONObject _Sender = new JSONObject();
		try
		{
			_Sender.put("cmd", NetworkDefine.BILLINGACTIONV2);
			_Sender.put("session", LoginMgr.Instance().GetLoginSession());
			_Sender.put("action", 8);
			// Integer.valueOf throws NumberFormatException for a non-numeric item ID. That is not
			// a JSONException, so it escapes the catch below.
			_Sender.put("itemId", Integer.valueOf(a_ItemID));
			_Sender.put("platform", 1);
			_Sender.put("serverID", a_ServerID);
			_Sender.put("characterID", a_CharacterID);
			_Sender.put("otherInfo", a_OtherInfo);
		}
		catch (JSONException e)
		{
			UjLog.LogErr(this.getClass().getSimpleName(), e);
		}

	    // The progress message is set before the dialog is shown, so it appears with the order
	    // text.
	    WaitProgress.Instance().SetProgressMessage(UjTools.GetStringResource("RequestUJOrder"));
	    WaitProgress.Instance().ShowProgress();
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

			int status = Integer.parseInt(Obj1.getString("status"));
			switch (status)
			{
			case 0:
				String a_UJOrderId = Obj1.getString("ujOrderId");
				String a_ProductId = Obj1.getString("productId");
			    // If the plugin is not inited, the order the server created gets no purchase call
			    // and no message is sent.
			    if(GoogleIABPlugin.Instance().IsInited())
			        GoogleIABPlugin.Instance().DoPurchase(a_ProductId, a_UJOrderId);
				break;
			case MarsNetworkAgent.STATUS_CHARACTER_NOT_EXIST:
				// The message carries one argument, the string "0".
				MarsMain.Instance().SendMessage(OperationBase.PLATFORM_GOOGLE_AGENT, GooglePlatform.GOOGLE_PLATFORM_CHARACTER_NOT_EXIST_MSG, new String[] { "0" });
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
