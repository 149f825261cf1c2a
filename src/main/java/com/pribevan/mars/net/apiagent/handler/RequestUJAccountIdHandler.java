/*
 * Creates an account from a session, account name and password sent as encrypted JSON. On success
 * it saves the new id and the credentials to LoginMgr, switches to the login frame and logs in
 * straight away. GetTransmitData must run before the reply, because it fills the fields that the
 * success branch saves and passes on.
 */
package com.pribevan.mars.net.apiagent.handler;

import com.pribevan.mars.core.LoginMgr;
import com.pribevan.mars.core.common.utils.UjLog;
import com.pribevan.mars.core.common.utils.UjTools;
import com.pribevan.mars.core.net.NetTaskHandlerBase;
import com.pribevan.mars.net.NetworkDefine;
import com.pribevan.mars.view.ViewDefine;
import com.pribevan.mars.view.ViewMgr;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class RequestUJAccountIdHandler extends NetTaskHandlerBase
{
	private String UJAccount = "";
	private String UJPassword = "";

	public RequestUJAccountIdHandler(int type)
	{
		super(type);
	}

	public String GetTransmitData()
	{
		// args[0] becomes "session", and args[1] and args[2] the account and password kept for the
		// reply.
		String Did = args[0];
		UJAccount = args[1];
		UJPassword = args[2];
		UjLog.LogInfo("UJAccount : " + UJAccount);

		JSONObject obj = new JSONObject();
		try {
			obj.put("cmd", NetworkDefine.REQUESTUJACCOUNTID);
			obj.put("session", Did);
			obj.put("ujaccount", UJAccount);
			obj.put("ujpassword", UJPassword);

		} catch (JSONException j) {
			j.printStackTrace();
		}

		String ReqData = obj.toString();
		
		StringBuilder Uriparameters = new StringBuilder("");

		try {
			Uriparameters.append("p=").append(URLEncoder.encode(NetworkDefine.En_EncryptString(ReqData),"UTF-8"));
			Uriparameters.append("&e=").append(URLEncoder.encode(NetworkDefine.En_ProtoString(),"UTF-8"));
		} catch (UnsupportedEncodingException e) {
			exception = "RequestHashedAccountIdByPlayerIdHandler GetTransmitData UnsupportedEncodingException=" + e.toString();
			System.out.println("RequestHashedAccountIdByPlayerIdHandler GetTransmitData UnsupportedEncodingException=" + e.toString());
		}



		return Uriparameters.toString();
	}


	@Override
	public void OnNetError(String ex)
	{	
	}

	@Override
	public void OnResponseCodeError(String header, int Code)
	{	
	}


	@Override
	public void OnNetReply()
	{
		resData = NetworkDefine.Decrypt_Reply(resData);
		UjLog.LogInfo("ResData : " + resData);
		ReplyDataHandler(resData);

	}

	public void ReplyDataHandler(String Res)
	{
		try 
		{
			org.json.JSONObject obj = new JSONObject(Res);
			obj = obj.getJSONObject("SVRCB");
			obj = obj.getJSONObject("0");
			// Called only so that a reply without "reply" throws and ends in the catch.
			obj.getString("reply");

			// Any status other than "0" reports a create failure and stops before code is read.
			if(obj.getString("status").equals("0") != true)
			{
				UjLog.LogErr(UjTools.GetStringResource("UJAccountCreateFail"));
				UjTools.SafeToast(UjTools.GetStringResource("UJAccountCreateFail"));
				return;
			}

			String code = obj.getString("code");
			UjLog.LogInfo("API Reply Code : " + code);
			// Codes are compared as strings: "1" is success, "-13" means the account exists, and
			// any other code logs the server's msg.
			switch(code)
			{
				case "1":
				{
					String UJ_id = obj.getString("gameaccount");
					UjTools.SafeToast(UjTools.GetStringResource("UJAccountCreateSuccess"));
					LoginMgr.Instance().SetUJAccount_Id(UJ_id);
					UjLog.LogInfo(UjTools.GetStringResource("UJAccountCreateSuccess") + " UJ_id : " + UJ_id);
					
					LoginMgr.Instance().accountAutoSet = true;
					LoginMgr.Instance().SetUJAccount(UJAccount);
					LoginMgr.Instance().SetUJPassword(UJPassword);
					
					// LoginByUJAccount is then given the same account and password just saved, so
					// the new account logs in with no further input.
					ViewMgr.Instance().SwitchFrame(ViewDefine.FRAME_ID_UJLOGIN);
					LoginMgr.Instance().LoginByUJAccount(UJAccount, UJPassword);
					break;
				}
				case "-13":
				{
					UjLog.LogInfo(UjTools.GetStringResource("UJAccountExist"));
					UjTools.SafeToast(UjTools.GetStringResource("UJAccountExist"));
					break;
				}
				default :
				{	
					String msg = obj.getString("msg");
					UjLog.LogInfo(UjTools.GetStringResource("UJAccountCreateFail")+ " : " + msg);
					UjTools.SafeToast(UjTools.GetStringResource("UJAccountCreateFail"));
					break;
				}
			}

		} catch (JSONException j) {
			// JSON errors are only printed, and no toast is shown.
			j.printStackTrace();
		}

	}


}
