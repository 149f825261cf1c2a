/*
 * Logs in by sending a session, account name and password inside encrypted JSON, then reads the
 * nested reply and updates LoginMgr and the UI. GetTransmitData must run before OnNetReply,
 * because it fills the account and password fields that the success branch saves. On code "1",
 * OnNetReply goes on to request a hashed account id by SNS using the stored account id.
 */
package com.pribevan.mars.net.apiagent.handler;

import com.pribevan.mars.core.LoginMgr;
import com.pribevan.mars.core.common.utils.UjLog;
import com.pribevan.mars.core.common.utils.UjTools;
import com.pribevan.mars.core.net.NetTaskHandlerBase;
import com.pribevan.mars.net.NetworkDefine;
import com.pribevan.mars.net.marsagent.MarsNetworkAgent;
import com.pribevan.mars.view.ViewDefine;
import com.pribevan.mars.view.ViewMgr;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginByUJAccountIdHandler extends NetTaskHandlerBase
{
	private String UJAccount = "";
	private String UJPassword = "";
	/**
	 * Set by ReplyDataHandler and checked by OnNetReply afterwards. It stays "" when status is not
	 * "0" or parsing fails before code is read, so in those cases no follow-up request is made.
	 */
	String code ="";
	String msg = "";
	String UJ_id = "";
	String replyType = "";

	public LoginByUJAccountIdHandler(int type)
	{
		super(type);
	}

	public String GetTransmitData()
	{
		// args[0] is sent as "session", and args[1] and args[2] as the account and password.
		String Did = args[0];
		UJAccount = args[1];
		UJPassword = args[2];
		UjLog.LogInfo("UJAccount : " + UJAccount);

		JSONObject obj = new JSONObject();
		try {
			obj.put("cmd", NetworkDefine.LOGINBYUJACCOUNTID);
			obj.put("session", Did);
			obj.put("ujaccount", UJAccount);
			obj.put("ujpassword", UJPassword);

		} catch (JSONException j) {
			j.printStackTrace();
		}

		String ReqData = obj.toString();
		
		StringBuilder Uriparameters = new StringBuilder("");

		try {
			// The whole JSON is encrypted into parameter p and URL-encoded; parameter e carries
			// NetworkDefine's protocol string.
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
		// Uses the id that the success branch just stored through SetUJAccount_Id within this same
		// call.
		if(code.equals("1"))
			LoginMgr.Instance().RequestHashedAccountIdBySnsV2(MarsNetworkAgent.PRIBEVAN, LoginMgr.Instance().GetUJAccount_Id());
			
	}
	
	public void ReplyDataHandler(String Res)
	{
		try 
		{
			org.json.JSONObject obj = new JSONObject(Res);
			// The payload sits under SVRCB, then under key "0". A missing level throws
			// JSONException, which ends in the failure toast.
			obj = obj.getJSONObject("SVRCB");
			obj = obj.getJSONObject("0");
			replyType = obj.getString("reply");
			
			if(obj.getString("status").equals("0") == false)
			{
				UjLog.LogErr(UjTools.GetStringResource("LoginFail"));
				UjTools.SafeToast(UjTools.GetStringResource("LoginFail"));
				
				return;
			}
			
			code = obj.getString("code");
			
			
			UjLog.LogInfo("API Reply Code : " + code);
			if(code.equals("1") == true)
			{
				UJ_id = obj.getString("gameaccount");
				LoginMgr.Instance().SetUJAccount_Id(UJ_id);
				
				
				UjLog.LogInfo("登入成功 UJ_id : " + UJ_id);
				UjTools.SafeToast(UjTools.GetStringResource("LoginSuccess"));
				
				LoginMgr.Instance().SetUJAccount(UJAccount);
				LoginMgr.Instance().SetUJPassword(UJPassword);
				
				
				return;
			}
			
			// Reached for every code other than "1". Only -8 and -9 get specific messages, and -8
			// also opens the account-creation frame.
			msg = obj.getString("msg");
			UjLog.LogErr("API Reply msg : " + msg);
			if(code.equals("-8") == true)
			{
				UjTools.SafeToast(UjTools.GetStringResource("UJAccountInvalid"));
				ViewMgr.Instance().SwitchFrame(ViewDefine.FRAME_ID_UJCREATE);
			}
			else if(code.equals("-9") == true)
			{
				UjTools.SafeToast(UjTools.GetStringResource("UJAccountPasswordError"));
			}

		} catch (JSONException j)
		{
			j.printStackTrace();
			UjTools.SafeToast(UjTools.GetStringResource("LoginFail"));
		}

	}




}
