package com.pribevan.mars.net.gameagent.handler;

import com.pribevan.mars.core.common.utils.UjLog;

import org.json.JSONObject;

/**
 * Game command 3: the web billing test's trade data; the reply is only logged.
 */
public class SendTradeDataHandler extends GameTaskHandler
{
	public SendTradeDataHandler(int type)
	{
		super(type);
	}

	@Override
	protected void OnGameReply(JSONObject reply, boolean success)
	{
		// Nothing is stored, so a failed trade shows only in the log.
		UjLog.LogInfo("SendTradeData success : " + success);
	}
}
