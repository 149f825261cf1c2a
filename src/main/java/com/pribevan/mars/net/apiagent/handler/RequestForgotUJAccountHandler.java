package com.pribevan.mars.net.apiagent.handler;

import com.pribevan.mars.core.common.utils.UjLog;
import com.pribevan.mars.core.net.NetTaskHandlerBase;

public class RequestForgotUJAccountHandler extends NetTaskHandlerBase
{
	public RequestForgotUJAccountHandler(int netIndex)
	{
		super(netIndex);
	}

	public String GetTransmitData()
	{
		UjLog.LogInfo("Forgot UJ Account");

		StringBuilder Uriparameters = new StringBuilder("");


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
		UjLog.LogInfo("ResData : " + resData);
	}
}
