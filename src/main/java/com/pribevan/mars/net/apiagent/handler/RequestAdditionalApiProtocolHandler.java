package com.pribevan.mars.net.apiagent.handler;

import com.pribevan.mars.core.LoginMgr;
import com.pribevan.mars.core.common.utils.UjLog;
import com.pribevan.mars.core.net.NetTaskHandlerBaseForMars;
import com.pribevan.mars.net.NetworkDefine;
import com.pribevan.mars.net.marsagent.handler.RequestAdditionalMarsProtocolHandler;

/**
 * Handles command 999 on the API agent: the game's additional command, sent like the API requests
 * with the device id as session; the reply goes to the platform as message 9.
 */
public class RequestAdditionalApiProtocolHandler extends NetTaskHandlerBaseForMars
{
	/**
	 * This is the game's own command. It is sent on the wire in place of 999.
	 */
	private int _additionalCmd;

	public RequestAdditionalApiProtocolHandler(int type, int additionalCmd)
	{
		super(type);
		_additionalCmd = additionalCmd;
	}

	public String GetTransmitData()
	{
		// The session field carries the device id, not the login session as in the Mars handler.
		// This lets it run before a login.
		return GetPostData(RequestAdditionalMarsProtocolHandler.MakeAdditionalRequest(_additionalCmd, LoginMgr.Instance().GetDeviceID(), args));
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
		// The reply is decrypted before it is logged and passed on. A server error reply goes to
		// ServiceReplyResolver instead of the platform.
		resData = NetworkDefine.Decrypt_Reply(resData);
		UjLog.LogInfo("ResData : " + resData);
		RequestAdditionalMarsProtocolHandler.SendAdditionalReply(_additionalCmd, resData);
	}
}
