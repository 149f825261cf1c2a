/*
 * Maps game command numbers to new handler instances for the game server's web API. Each lookup
 * first sets the wait progress message and then builds a POST handler. The one-argument GetHandler
 * covers the four fixed commands. The two-argument form covers only command 999 and passes the
 * additional command into the handler.
 */
package com.pribevan.mars.net.gameagent;

import com.pribevan.mars.core.common.utils.UjTools;
import com.pribevan.mars.core.common.utils.WaitProgress;
import com.pribevan.mars.core.net.NetTaskHandlerBase;
import com.pribevan.mars.core.net.NetworkAgentBase;
import com.pribevan.mars.core.net.NetworkDefineBase;
import com.pribevan.mars.net.gameagent.handler.GetIsBindHandler;
import com.pribevan.mars.net.gameagent.handler.GetNicknameHandler;
import com.pribevan.mars.net.gameagent.handler.SendSessionHandler;
import com.pribevan.mars.net.gameagent.handler.SendTradeDataHandler;
import com.pribevan.mars.net.marsagent.handler.RequestAdditionalMarsProtocolHandler;

/**
 * The agent of the game's web API (Mars_WebApi). Its commands go on the wire under the same numbers.
 */
public class GameNetworkAgent extends NetworkAgentBase
{
	/**
	 * GetHandler selects a handler by these values, so changing a number changes which command is
	 * matched.
	 */
	public static final int PROTOCOL_SEND_SESSION = 1;
	public static final int PROTOCOL_SEND_TRADE_DATA = 3;
	public static final int PROTOCOL_GET_NICKNAME = 5;
	public static final int PROTOCOL_GET_ISBIND = 6;

	/**
	 * Only the two-argument GetHandler accepts this command; the one-argument form returns null
	 * for it.
	 */
	public static final int PROTOCOL_REQUEST_ADDITIONAL_PROTOCOLS = 999;

	public GameNetworkAgent(String url)
	{
		super(url);
	}

	/**
	 * Returns null for a cmd without a case.
	 */
	@Override
	public NetTaskHandlerBase GetHandler(int cmd)
	{
		NetTaskHandlerBase current_handle = null;
		// The progress message is set even when no case matches and null is returned.
		WaitProgress.Instance().SetProgressMessage(UjTools.GetStringResource("GetingUserData"));
		switch (cmd)
		{
			case PROTOCOL_SEND_SESSION:
			{
				// Every game command handler is created with the POST request type.
				current_handle = new SendSessionHandler(NetworkDefineBase.REQUESTTYPE_POST);
				break;
			}
			case PROTOCOL_SEND_TRADE_DATA:
			{
				current_handle = new SendTradeDataHandler(NetworkDefineBase.REQUESTTYPE_POST);
				break;
			}
			case PROTOCOL_GET_NICKNAME:
			{
				current_handle = new GetNicknameHandler(NetworkDefineBase.REQUESTTYPE_POST);
				break;
			}
			case PROTOCOL_GET_ISBIND:
			{
				current_handle = new GetIsBindHandler(NetworkDefineBase.REQUESTTYPE_POST);
				break;
			}
		}
		return current_handle;
	}

	@Override
	public NetTaskHandlerBase GetHandler(int cmd, int additional_cmd)
	{
		NetTaskHandlerBase current_handle = null;
		WaitProgress.Instance().SetProgressMessage(UjTools.GetStringResource("GetingUserData"));
		// This is the Mars handler, which puts the login session in the request. The API agent's
		// variant uses the device id instead.
		if (cmd == PROTOCOL_REQUEST_ADDITIONAL_PROTOCOLS)
			current_handle = new RequestAdditionalMarsProtocolHandler(NetworkDefineBase.REQUESTTYPE_POST, additional_cmd);

		return current_handle;
	}
}
