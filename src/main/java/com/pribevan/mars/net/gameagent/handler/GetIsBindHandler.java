package com.pribevan.mars.net.gameagent.handler;

import com.pribevan.mars.core.LoginMgr;
import com.pribevan.mars.core.common.utils.UjTools;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Game command 6: reads whether the player args[0] is bound, and to which platform, into
 * LoginMgr.GetIsBindResult and GetIsBindPlatform.
 */
public class GetIsBindHandler extends GameTaskHandler
{
	public GetIsBindHandler(int type)
	{
		super(type);
	}

	@Override
	protected void OnGameReply(JSONObject reply, boolean success) throws JSONException
	{
		if (success)
		{
			// result is written before platform is read. A successful reply without "platform"
			// therefore leaves the new result next to the old platform.
			LoginMgr.Instance().GetIsBindResult = reply.getString("result");
			LoginMgr.Instance().GetIsBindPlatform = reply.getString("platform");
			UjTools.SafeToast(UjTools.GetStringResource("LoadingFinish"));
		}
		else
			UjTools.SafeToast(UjTools.GetStringResource("LoadingFail"));
	}
}
