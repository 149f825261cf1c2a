package com.pribevan.mars.platform;

import com.pribevan.mars.core.common.utils.UjLog;
import com.pribevan.mars.facebook.FacebookPlugin;
import com.pribevan.mars.net.NetMgr;
import com.pribevan.mars.net.marsagent.MarsNetworkAgent;

/**
 * Platform 16: Facebook login for the Pribevan (UJ) app. As FacebookPlatform, but the token goes
 * to the server as platform 16.
 */
public class PribevanByFacebookPlatform extends BasePlatform implements BasePlatform.PlatformDelegate
{
	public void CB_init(Object[] args)
	{
		UjLog.LogInfo("PribevanByFacebookPlatform : do init");
	}

	/**
	 * The cast needs an array created as String[]. An Object[] holding strings still fails with
	 * ClassCastException.
	 */
	public void CB_login(Object[] args)
	{
		UjLog.LogInfo("PribevanByFacebookPlatform : do login");
		// args are the read permissions, a String[].
		FacebookPlugin.Instance().ForceLogin((String[]) args, MarsNetworkAgent.USERJOYBYFACEBOOK);
	}

	@Override
	protected boolean DoInitialize(Object[] args)
	{
		CB_init(args);
		return true;
	}

	@Override
	protected boolean DoLogin(Object[] args)
	{
		// Without a network, this returns false before Facebook login starts, so the caller sees
		// the failure.
		if (!NetMgr.Instance().NetworkDetect())
			return false;

		CB_login(args);
		return true;
	}
}
