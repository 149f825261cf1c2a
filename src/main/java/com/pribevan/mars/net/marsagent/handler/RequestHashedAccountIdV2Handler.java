package com.pribevan.mars.net.marsagent.handler;

import com.pribevan.mars.net.NetworkDefine;

/**
 * Handles command 69: one-click login, version 2. The reply is handled as for command 40.
 */
public class RequestHashedAccountIdV2Handler extends RequestHashedAccountIdHandler
{
	public RequestHashedAccountIdV2Handler(int type)
	{
		super(type);
	}

	@Override
	public String GetTransmitData()
	{
		// The request matches command 40 except for the command number. The args are as in
		// MakeRequest.
		return GetPostData(MakeRequest(NetworkDefine.REQUESTHASHEDACCOUNTIDV2));
	}
}
