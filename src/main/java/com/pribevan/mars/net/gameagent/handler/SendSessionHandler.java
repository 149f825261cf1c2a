package com.pribevan.mars.net.gameagent.handler;

import com.pribevan.mars.core.common.utils.UjLog;
import com.pribevan.mars.core.common.utils.UjTools;

import org.json.JSONObject;

/**
 * Game command 1: hands the Mars access token (args[0]) to the game server.
 */
public class SendSessionHandler extends GameTaskHandler
{
	public SendSessionHandler(int type)
	{
		super(type);
	}

	@Override
	protected void OnGameReply(JSONObject reply, boolean success)
	{
		// Both outcomes only log and toast the same resource string. No state changes either way.
		String msg = UjTools.GetStringResource(success ? "SettingFinish" : "SettingFail");
		UjLog.LogInfo("SendSession : " + msg);
		UjTools.SafeToast(msg);
	}
}
