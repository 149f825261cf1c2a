/*
 * Builds a plain query string for an account-creation call that is signed with an MD5 check key
 * rather than encrypted. The reply is decrypted and only its code and msg are logged. Args are
 * account name, then password; the game id comes from app metadata and the IP from the device.
 */
package com.pribevan.mars.net.apiagent.handler;

import com.pribevan.mars.core.common.utils.UjLog;
import com.pribevan.mars.core.common.utils.UjTools;
import com.pribevan.mars.core.net.NetTaskHandlerBase;
import com.pribevan.mars.net.NetworkDefine;
import com.pribevan.mars.net.apiagent.ApiNetworkAgent;

import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class RequestUJAccountIdBySnsHandler extends NetTaskHandlerBase
{

	public RequestUJAccountIdBySnsHandler(int type)
	{
		super(type);
	}

	public String GetTransmitData()
	{
		String UJAccount = args[0];
		String UJPassword = args[1];

		String TimeStamp = UjTools.GetTimeStamp();
		String GameID = UjTools.GetMetaData("UJ_gameid");
		String IP = UjTools.GetIPv4Address();
		String Client_Secret = "aAQcZXBEZqS3PZ6ZJlUD";
		// The check key is the MD5 of game id, account, password, timestamp and a local constant
		// joined in that order, so the receiver must join them the same way. The same timestamp is
		// also sent as time.
		String Key_to_MD5 = GameID + UJAccount + UJPassword + TimeStamp + Client_Secret;

		String CheckKey = UjTools.MD5_Encrypt(Key_to_MD5);

		String Sn = "accCreate";


		UjLog.LogInfo("UJAccount : " + UJAccount);
		UjLog.LogInfo("TimeStamp : " + TimeStamp);
		UjLog.LogInfo("GameID : " + GameID);
		UjLog.LogInfo("IP : " + IP);
		UjLog.LogInfo("CheckKey : " + CheckKey);


		StringBuilder Uriparameters = new StringBuilder("");

		try
		{
			// Only game id, account and password are URL-encoded; sn, srctype, an empty suid, ip,
			// time and checkkey are appended as they are.
			Uriparameters.append(ApiNetworkAgent.SN).append("=").append(Sn);

			Uriparameters.append("&").append(ApiNetworkAgent.GAMEID).append("=").append(URLEncoder.encode(GameID, "UTF-8"));

			Uriparameters.append("&").append(ApiNetworkAgent.ACCOUNT).append("=").append(URLEncoder.encode(UJAccount, "UTF-8"));

			Uriparameters.append("&").append(ApiNetworkAgent.PASSWORD).append("=").append(URLEncoder.encode(UJPassword, "UTF-8"));

			Uriparameters.append("&").append(ApiNetworkAgent.SRCTYPE).append("=").append("0");

			Uriparameters.append("&").append(ApiNetworkAgent.SUID).append("=").append("");

			Uriparameters.append("&").append(ApiNetworkAgent.IP).append("=").append(IP);

			Uriparameters.append("&").append(ApiNetworkAgent.TIME).append("=").append(TimeStamp);

			Uriparameters.append("&").append(ApiNetworkAgent.CHECKKEY).append("=").append(CheckKey);

		}
		catch (Exception e)
		{
			exception = "RequestUJAccountIdHandler GetTransmitData Exception=" + e.toString();
			System.out.println("RequestUJAccountIdHandler GetTransmitData Exception=" + e.toString());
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
		String code = null;
		String msg = null;

		try 
		{
			org.json.JSONObject JsonObject = new JSONObject(Res);
			// Reads code and msg from the top level, not under SVRCB. If code is missing, both
			// stay null; if only msg is missing, msg stays null. Either way they are logged as
			// "null".
			code = JsonObject.getString("code");
			msg = JsonObject.getString("msg");

		} catch (JSONException j) {
			j.printStackTrace();
		}


		UjLog.LogInfo("API Reply Code : " + code);
		UjLog.LogInfo("API Reply msg : " + msg);
	}
}
