package com.pribevan.mars.net.marsagent.handler;

import com.pribevan.mars.core.LoginMgr;
import com.pribevan.mars.core.common.utils.UjLog;
import com.pribevan.mars.net.NetworkDefine;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles command 41: login by an SNS id. The reply is handled as for command 40.
 */
public class RequestHashedAccountIdBySnsHandler extends RequestHashedAccountIdHandler
{
	public RequestHashedAccountIdBySnsHandler(int type)
	{
		super(type);
	}

	@Override
	public String GetTransmitData()
	{
		// args: session (device id), SNS type, SNS id (access token).
		JSONObject Obj = new JSONObject();
		try
		{
			Obj.put("cmd", NetworkDefine.REQUESTHASHEDACCOUNTIDBYSNS);
			// args needs at least three entries. args[1], the SNS type, is not sent. The nickname
			// goes in "1", and "2" is always empty.
			Obj.put("session", args[0]);
			Obj.put("0", args[2]);
			Obj.put("1", LoginMgr.Nickname);
			Obj.put("2", "");
		}
		catch (JSONException j)
		{
			UjLog.LogErr(getClass().getSimpleName(), j);
		}

		return GetPostData(Obj);
	}
}
