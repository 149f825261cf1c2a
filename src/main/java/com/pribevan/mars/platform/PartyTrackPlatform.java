/*
 * Parses string inputs, the price as a float and the event id as an int, and forwards them to
 * PartyTrackPlugin; unparsable input throws NumberFormatException to the caller.
 */
package com.pribevan.mars.platform;

import com.pribevan.mars.PartyTrack.PartyTrackPlugin;

public class PartyTrackPlatform 
{
	public static void SendPayment(String itemID, String itemPrice)
	{
		PartyTrackPlugin.Instance().SendPayment(itemID, Float.parseFloat(itemPrice));
	}
	
	public static void SendEvent(String eventID)
	{
		PartyTrackPlugin.Instance().SendEvent(Integer.parseInt(eventID));
	}
}
