package com.pribevan.mars.net.marsagent.handler;

import com.pribevan.mars.net.NetworkDefine;

/**
 * Handles command 92, action 1: asks the server to send a verify code by SMS to the bound number,
 * to pass telephone verification. The reply is handled as for command 90, action 1.
 */
public class RequestTelephoneVerifyPass extends RequestStartTelephoneBind
{
	public RequestTelephoneVerifyPass(int type)
	{
		super(type);
	}

	@Override
	public String GetTransmitData()
	{
		// No telephone number is added here. The request carries only cmd, session and action 1.
		return GetPostData(MakeRequest(NetworkDefine.RequestTelephonePassAction));
	}
}
