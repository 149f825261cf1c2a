/*
 * Abstract base for operations that send a string-array payload from a sender to a user, holding
 * platform code strings and two delimiter strings shared with subclasses.
 */
package com.pribevan.mars.core.plugin;

public abstract class OperationBase 
{
	public static final String PLATFORM_MARS_AGENT = "1";
	public static final String PLATFORM_GOOGLE_AGENT = "2";
	public static final String PLATFORM_PRIBEVAN_AGENT = "3";
	public static final String PLATFORM_FACEBOOK_AGENT = "4";
	public static final String PALTFORM_TELEPHONE_VERIFY_AGENT = "7";
	
	protected static String DELIMITER = "@@@";
	protected static String DELIMITER_V = "###";
	
	public abstract void SendMessage(String from, String toUser, String [] data);

}
