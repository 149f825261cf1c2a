/*
 * Builds signed web-API request URLs for character management and billing, and writes each one to
 * the log. Every public method fills a JSONObject with a "class" and "method" pair naming the
 * remote handler, its own parameters and the shared operator field, then passes it to CreateURL.
 * CreateURL turns the JSON into UTF-8 bytes and makeSignedRequest encodes and signs them. The
 * resulting WEB_API?signedRequest=... line goes to UjLog.LogInfo; none of these methods return the
 * URL.
 */
package com.pribevan.mars.net;

import com.pribevan.mars.core.common.utils.Base64Kit;
import com.pribevan.mars.core.common.utils.UjLog;
import com.pribevan.mars.core.common.utils.UjTools;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

public class MakeWebAPIURL
{
	/**
	 * Every builder reads this when it is called, so changing it affects all payloads built
	 * afterwards.
	 */
	public static String operator = "ci999";
	public static String WEB_API  = "http://203.0.113.10:180/game_server/webapi/api.php";
	
	public static void CreateRegisterCharacterWebAPI(String playerID, String serverID, String characterID, String characterName)
	{
		JSONObject obj = new JSONObject();
		try
		{
			// The doubled backslash is a Java escape, so the value holds one backslash, which
			// JSONObject.toString writes escaped in the JSON text.
			obj.put("class", "SharedWebApi\\MultiCharacterWebApi");
			obj.put("method", "registerCharacter");
			obj.put("playerID", playerID);
			obj.put("serverID", serverID);
			obj.put("characterID", characterID);
			obj.put("characterName", characterName);
			obj.put("operator", operator);
		} 
		catch (JSONException j)
		{
			// A failed put is only printed, and the partly filled object still goes to CreateURL.
			j.printStackTrace();
		}
		
		CreateURL(obj);
	}
	
	public static void CreateDeleteCharacterWebAPI(String playerID, String serverID, String characterID)
	{
		JSONObject obj = new JSONObject();
		try
		{
			obj.put("class", "SharedWebApi\\MultiCharacterWebApi");
			obj.put("method", "deleteCharacter");
			obj.put("playerID", playerID);
			obj.put("serverID", serverID);
			obj.put("characterID", characterID);
			obj.put("operator", operator);
		} 
		catch (JSONException j)
		{
			j.printStackTrace();
		}
		
		CreateURL(obj);
	}
	
	public static void CreateRenameCharacterWebAPI(String playerID, String serverID, String characterID, String newName)
	{
		JSONObject obj = new JSONObject();
		try
		{
			obj.put("class", "SharedWebApi\\MultiCharacterWebApi");
			obj.put("method", "renameCharacter");
			obj.put("playerID", playerID);
			obj.put("serverID", serverID);
			obj.put("characterID", characterID);
			// The new name is sent under the same characterName key that registration uses.
			obj.put("characterName", newName);
			obj.put("operator", operator);
		} 
		catch (JSONException j)
		{
			j.printStackTrace();
		}
		
		CreateURL(obj);
	}
	
	public static void CreateGetCharacterListWebAPI(String snsID, String serverID)
	{
		JSONObject obj = new JSONObject();
		try
		{
			obj.put("class", "SharedWebApi\\MultiCharacterWebApi");
			obj.put("method", "getCharacterList");
			// Unlike the other builders, this one identifies the player by the snsID argument,
			// stored under the gid key.
			obj.put("gid", snsID);
			obj.put("serverID", serverID);
			obj.put("operator", operator);
		} 
		catch (JSONException j)
		{
			j.printStackTrace();
		}
		
		CreateURL(obj);
	}
	
	public static void CreateRequestUJOrderListWebAPI(String playerID)
	{
		JSONObject obj = new JSONObject();
		try
		{
			obj.put("class", "SharedWebApi\\GameBilling");
			obj.put("method", "requestUJOrderList");
			obj.put("playerID", playerID);
			obj.put("operator", operator);
		} 
		catch (JSONException j)
		{
			j.printStackTrace();
		}
		
		CreateURL(obj);
	}
	
	public static void CreateRequestUJOrderListMultiCharWebAPI(String playerID, String serverID, String characterID)
	{
		JSONObject obj = new JSONObject();
		try
		{
			obj.put("class", "SharedWebApi\\GameBilling");
			obj.put("method", "requestUJOrderListMultiChar");
			obj.put("playerID", playerID);
			obj.put("serverID", serverID);
			obj.put("characterID", characterID);
			obj.put("operator", operator);
		} 
		catch (JSONException j)
		{
			j.printStackTrace();
		}
		
		CreateURL(obj);
	}
	
	public static void CreateSendTradeDataWebAPI(String gid, String tid, int itemID, int itemNum, int gameid, int itemType)
	{
		JSONObject obj = new JSONObject();
		try
		{
			obj.put("class", "SharedWebApi\\WebBilling");
			obj.put("method", "SendTradeData");
			obj.put("gid", gid);
			obj.put("tid", tid);
			// The int arguments are stored as JSON numbers rather than strings, so an itemID of 5
			// serializes as 5, not "5".
			obj.put("itemID", itemID);
			obj.put("itemNum", itemNum);
			obj.put("gameid", gameid);
			obj.put("itemType", itemType);
			obj.put("operator", operator);
		} 
		catch (JSONException j)
		{
			j.printStackTrace();
		}
		
		CreateURL(obj);
	}
	
	public static void CreateSendTradeDataMultiCharWebAPI(String gid, String serverID, String characterID, String tid, int itemID, int itemNum, int gameid, int itemType)
	{
		JSONObject obj = new JSONObject();
		try
		{
			obj.put("class", "SharedWebApi\\WebBilling");
			obj.put("method", "SendTradeDataMultiChar");
			obj.put("gid", gid);
			obj.put("serverID", serverID);
			obj.put("characterID", characterID);
			obj.put("tid", tid);
			obj.put("itemID", itemID);
			obj.put("itemNum", itemNum);
			obj.put("gameid", gameid);
			obj.put("itemType", itemType);
			obj.put("operator", operator);
		} 
		catch (JSONException j)
		{
			j.printStackTrace();
		}
		
		CreateURL(obj);
	}
	
	/**
	 * The signature covers exactly the UTF-8 bytes of obj.toString(), so those bytes must be
	 * produced before signing.
	 */
	private static void CreateURL(JSONObject obj)
	{
		byte[] ReqData = null;
		
		try
		{
			ReqData = obj.toString().getBytes("UTF-8");
		}
		catch (UnsupportedEncodingException e)
		{
			e.printStackTrace();
		}

		String result = "";
		try
		{
			// Any exception from signing is printed and leaves result empty, so the logged query
			// ends in signedRequest= with no value.
			result = makeSignedRequest(ReqData, "WEBAPI_SECRET_PLACEHOLDER");
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		
		StringBuilder Uriparameters = new StringBuilder("");
		Uriparameters.append("signedRequest=").append(result);
		UjLog.LogInfo(WEB_API + "?" +Uriparameters.toString());
	}
	
	/**
	 * Returns sig.payload. The payload is the URL-safe Base64 of the bytes. The sig is the
	 * URL-safe Base64 of the UTF-8 form of the HMAC-SHA256 string that UjTools.Hash_Hmac computes
	 * over the encoded payload, not over the raw bytes. URL-safe Base64 contains no dot, so the
	 * two parts can be split apart on it.
	 */
	private static String makeSignedRequest(final byte[] obj, final String secret)
	{
		String EncodeData = Base64Kit.Urlsafe_Encode(obj);
		String sig = null;
		try
		{
			sig = Base64Kit.Urlsafe_Encode(UjTools.Hash_Hmac("HmacSHA256", EncodeData, secret).getBytes("UTF-8"));
		}
		catch (UnsupportedEncodingException e)
		{
			e.printStackTrace();
		}

		return  sig + "." + EncodeData;
	}
}
