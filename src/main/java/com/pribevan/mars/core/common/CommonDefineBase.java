/*
 * Shared constants with no state: stored-preference key names, the UTF-8 encoding name and an int
 * cap for generated IDs.
 */
package com.pribevan.mars.core.common;

public class CommonDefineBase
{
	// Prefs key
	public static final String PREFS_PRIBEVAN_UID 			= "PribevanUID";
	public static final String PREFS_ISBIND 				= "IsBind";
	public static final String PREFS_PLAYERID 				= "Mars_PlayerId";
	public static final String PREFS_ACCOUNTID 				= "Mars_AccountId";
	public static final String PREFS_ONCLICKPASSWORD 		= "Mars_Password";
	public static final String PREFS_DEVICEID 				= "Mars_DeviceId";
	
	public static final String PREFS_ISNEWACCOUNT			= "isNewAccount";
	public static final String PREFS_UJ_ACCOUNT 			= "UJ_Account";
	public static final String PREFS_UJ_PASSWORD 			= "UJ_Password";
	public static final String PREFS_UJ_ACCOUNT_UID 		= "UJ_Account_UID";
	public static final String PREFS_FACEBOOK_ALBUM			= "Facebook_Album_";
	public static final String PREFS_FACEBOOK_UID			= "Facebook_UID";
	public static final String PREFS_FLAGS                  = "Flags";
	
	// 登入成功的url
	public static final String PREFS_LOGINED_MARS_URL = "Logined_Mars_Url"; 

	// Common define
	public static final String PARAM_ENCODE_UTF8 			= "UTF-8";
	
	/**
	 * 2,000,000,000 is below Integer.MAX_VALUE (2,147,483,647), so an int counter can reach this
	 * cap without overflowing.
	 */
	public static final int COMMON_ID_GENERATOR_MAX 		= 2000000000;
}
