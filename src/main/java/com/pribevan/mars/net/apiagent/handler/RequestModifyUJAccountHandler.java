/*
 * Changes a password by sending the current and the new password inside encrypted JSON. On success
 * it stores the account and the new password in LoginMgr and switches to the login frame.
 * GetTransmitData must run first, because it fills the fields the reply handler saves; the current
 * password stays a local and is never stored.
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

public class RequestModifyUJAccountHandler extends NetTaskHandlerBase
{

	private String UJAccount = "";
	private String UJNewPassword = "";

	public RequestModifyUJAccountHandler(int type)
	{
		super(type);
	}

	public String GetTransmitData()
	{
		// Expects four args in this order: session, account, current password, new password.
		String Did = args[0];
		UJAccount = args[1];
		String UJPassword = args[2];
		UJNewPassword = args[3];
		
		UjLog.LogInfo("UJAccount : " + UJAccount);

		JSONObject obj = new JSONObject();
		try {
			obj.put("cmd", NetworkDefine.REQUESTMODIFYUJACCOUNT);
			obj.put("session", Did);
			obj.put("ujaccount", UJAccount);
			obj.put("ujpassword", UJPassword);
			obj.put("newujpassword", UJNewPassword);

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
		String code = "";
		String msg = "";
		
		try 
		{
			org.json.JSONObject obj = new JSONObject(Res);
			obj = obj.getJSONObject("SVRCB");
			obj = obj.getJSONObject("0");
			// Read only so that a reply without "reply" throws and skips the rest.
			obj.getString("reply");

			// A non-zero status logs and returns early, so the two trailing log lines do not run.
			if(obj.getString("status").equals("0") == false)
			{
				UjLog.LogErr("Create Failed");
				return;
			}
			code = obj.getString("code");
			
			if(code.equals("1") == true)
			{
				UjLog.LogInfo(UjTools.GetStringResource("UJPasswordModifySuccess"));
				UjTools.SafeToast(UjTools.GetStringResource("UJPasswordModifySuccess"));
				
				// Marks the account for automatic use and replaces the saved password with the new
				// one before the login frame opens.
				LoginMgr.Instance().accountAutoSet = true;
				LoginMgr.Instance().SetUJAccount(UJAccount);
				LoginMgr.Instance().SetUJPassword(UJNewPassword);
				
					
					ViewMgr.Instance().SwitchFrame(ViewDefine.FRAME_ID_UJLOGIN);

			}
			else
			{
				
				// Every code other than "1" counts as failure. If msg is missing here it throws,
				// and msg stays empty in the final logs.
				msg = obj.getString("msg");
				UjLog.LogErr(UjTools.GetStringResource("UJPasswordModifyFail") + " : " + msg);
				UjTools.SafeToast(UjTools.GetStringResource("UJPasswordModifyFail"));
			}

		} catch (JSONException j) {
			j.printStackTrace();
		}
		
		// These run after the try, so they also run after a JSONException and show whatever was
		// parsed by then.
		UjLog.LogInfo("API Reply Code : " + code);
		UjLog.LogInfo("API Reply msg : " + msg);
	}
}
