/*
 * Stores the nickname that game command 5 returns in the static LoginMgr.Nickname, and toasts the
 * outcome.
 */
package com.pribevan.mars.net.gameagent.handler;

import com.pribevan.mars.core.LoginMgr;
import com.pribevan.mars.core.common.utils.UjTools;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Game command 5: reads the nickname of the player args[0] into LoginMgr.Nickname.
 */
public class GetNicknameHandler extends GameTaskHandler
{
	public GetNicknameHandler(int type)
	{
		super(type);
	}

	@Override
	protected void OnGameReply(JSONObject reply, boolean success) throws JSONException
	{
		if (success)
		{
			// If the reply has no "nickname", getString throws. GameTaskHandler then logs the
			// error and no toast is shown.
			LoginMgr.Nickname = reply.getString("nickname");
			UjTools.SafeToast(UjTools.GetStringResource("LoadingNicknameFinish"));
		}
		else
			UjTools.SafeToast(UjTools.GetStringResource("LoadingNicknameFail"));
	}
}
