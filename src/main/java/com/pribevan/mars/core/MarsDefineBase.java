package com.pribevan.mars.core;

public class MarsDefineBase
{
	/**
	 * Default of the "Flags" pref: no flag set, so a nickname not yet accepted by the server is
	 * sent after login.
	 */
	public static int SwitchController = 0;
}
