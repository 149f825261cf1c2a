package com.pribevan.mars.platform;

import com.pribevan.mars.core.LoginMgr;
import com.pribevan.mars.core.common.utils.UjLog;

import com.pribevan.mars.net.marsagent.MarsNetworkAgent;

/**
 * Platform 12: Xiaomi. The host signs in with the Xiaomi SDK and passes its uid and session; they
 * go to the server, for login or bind, as platform 12 ("uid,session").
 */
public class XiaomiPlatform extends BasePlatform implements BasePlatform.PlatformDelegate
{
	public void CB_init(Object[] args)
	{
		UjLog.LogInfo("XiaomiPlatform : do init");
	}

	public void CB_login(Object[] args)
	{
		UjLog.LogInfo("XiaomiPlatform : do login");
		// args[0] is the uid and args[1] the session, both Strings. Fewer than two entries throws.
		String uid = (String) args[0];
		String session = (String) args[1];
		// Joined with a comma: uid "123" and session "abc" give "123,abc".
		LoginMgr.Instance().RequestDispatcherSns(MarsNetworkAgent.XIAOMI, uid + "," + session);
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
		// There is no network check here, unlike the Facebook platform, so this always returns
		// true.
		CB_login(args);
		return true;
	}
}
