package com.pribevan.mars.platform;

/**
 * A login platform. PlatformMgr keeps one per platform id, and LoginMgr's SNS login calls Login,
 * which each platform carries out in DoLogin.
 */
public abstract class BasePlatform
{
	public interface PlatformDelegate
	{
		void CB_init(Object[] args);
		void CB_login(Object[] args);
	}

	public BasePlatform()
	{
	}

	/**
	 * Login hands straight to DoLogin and returns its result. False means the platform did not
	 * start a login, for example with no network.
	 */
	public boolean Login(Object[] args)
	{
		return DoLogin(args);
	}

	/**
	 * Login never calls this; initialization is a separate step.
	 */
	protected abstract boolean DoInitialize(Object[] args);

	protected abstract boolean DoLogin(Object[] args);
}
