package com.pribevan.mars.net.marsagent.handler;

import com.pribevan.mars.core.LoginMgr;
import com.pribevan.mars.core.common.utils.UjLog;
import com.pribevan.mars.net.NetworkDefine;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles command 72: login by an SNS id of a given provider (1 Facebook, 10 UJ account, 13 player
 * id and password as "id,password", 16 Facebook for Pribevan). The reply is handled as for
 * command 40.
 */
public class RequestHashedAccountIdBySnsV2Handler extends RequestHashedAccountIdHandler
{
	public RequestHashedAccountIdBySnsV2Handler(int type)
	{
		super(type);
	}

	@Override
	public String GetTransmitData()
	{
		// args: session (device id), SNS provider, SNS id (access token).
		JSONObject Obj = new JSONObject();
		try
		{
			Obj.put("cmd", NetworkDefine.REQUESTHASHEDACCOUNTIDBYSNSV2);
			// args needs at least three entries. The field order differs from command 41: "0" is
			// the SNS id, "1" the provider, "2" the nickname, and "3" is always empty. For
			// provider 13, args[2] is "id,password".
			Obj.put("session", args[0]);
			Obj.put("0", args[2]);
			Obj.put("1", args[1]);
			Obj.put("2", LoginMgr.Nickname);
			Obj.put("3", "");
		}
		catch (JSONException j)
		{
			UjLog.LogErr(getClass().getSimpleName(), j);
		}

		return GetPostData(Obj);
	}
}
