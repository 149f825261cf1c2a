/*
 * Bridges game code to a Facebook plugin. It is a singleton that maps three callback message codes
 * to handlers found by reflection, and it holds a parsed list of incoming game requests. Static
 * wrappers cover login, sharing, invites, friend lists, posting and app-ID settings.
 * DoMessageProcess looks up the handler for a message code and invokes it, and each handler
 * forwards its inputs to the static Callback, so Callback must be set before any message arrives.
 * Login runs through DoLogin, which needs network detection to pass before CB_login calls the
 * plugin. Both the binding state and the game user ID come from the token stored under
 * "FB_Game_token".
 */
package com.pribevan.mars.platform;

import com.facebook.AccessToken;
import com.pribevan.mars.core.common.utils.UjLog;
import com.pribevan.mars.facebook.FacebookDefine;
import com.pribevan.mars.facebook.FacebookPlugin;
import com.pribevan.mars.facebook.FacebookPrefs;
import com.pribevan.mars.facebook.FacebookRequestData;
import com.pribevan.mars.facebook.GraphApi.FacebookFriendList;
import com.pribevan.mars.facebook.GraphApi.FacebookRequestList;
import com.pribevan.mars.net.NetMgr;
import com.pribevan.mars.net.marsagent.MarsNetworkAgent;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FacebookPlatform extends BasePlatform implements BasePlatform.PlatformDelegate
{
    /**
     * Static, so one receiver is shared by every instance. The three message handlers call it
     * directly, so it must be assigned before DoMessageProcess is used.
     */
    public static MessageProcess Callback = null;

    /* Facebook 訊息 */
    public static String FACEBOOK_PLATFORM_CALLBACK_ONSUCCESS_MSG = "1";
    public static String FACEBOOK_PLATFORM_CALLBACK_ONCANCEL_MSG = "2";
    public static String FACEBOOK_PLATFORM_CALLBACK_ONERROR_MSG = "3";
    
    /* FacebookPlatform API */
    public static String APPINVITE_API = "AppInvite";
    public static String GAMEREQUEST_API = "GameRequest";
    public static String SHARER_API = "Sharer";
    public static String SHAREPHOTO_API = "SharePhoto";
    public static String LOGIN_API = "Login";

    public static String REQUEST_PERMISSION_API = "Request_Pemissions"; 
    public static String SEND_GAME_REQUEST_API = "Send_Game_Request"; 
    public static String SEND_REQUEST_DATA_API = "Send_Request_Data";
    public static String DELETE_REQUEST_API = "Delete_Request";
    public static String POSTPHOTO_API = "PostPhoto";
    public static String POSTMESSAGE_API = "PostMessage";
    public static String FRIENDLIST_API = "FriendList";
    
    /**
     * Created on the first Instance() call and returned on every later call.
     */
    private static FacebookPlatform _instance = null;
    
    /** Facebook 的 Request 資料 */
    private ArrayList<FacebookRequestData> mRequestDataList = new ArrayList<FacebookRequestData>();

    /** 訊息回報處理 Map */
    private Map<String, Method> mMsgProcesses = Collections.synchronizedMap(new HashMap<String, Method>());
    
    public FacebookPlatform()
    {
        try
        {
            // Each handler is found by name with a single String[] parameter. getMethod sees only
            // public methods, so renaming one or making it non-public throws
            // NoSuchMethodException. That exception is printed, and the code is left without a
            // handler.
            mMsgProcesses.put(FACEBOOK_PLATFORM_CALLBACK_ONSUCCESS_MSG, getClass().getMethod("MsgProcessOnSuccess", String[].class));
            mMsgProcesses.put(FACEBOOK_PLATFORM_CALLBACK_ONCANCEL_MSG, getClass().getMethod("MsgProcessOnCancel", String[].class));
            mMsgProcesses.put(FACEBOOK_PLATFORM_CALLBACK_ONERROR_MSG, getClass().getMethod("MsgProcessOnError", String[].class));
        }
        catch (NoSuchMethodException e)
        {
            e.printStackTrace();
        }
    }
    
    public static FacebookPlatform Instance()
    {
        if ( _instance == null)
            _instance = new FacebookPlatform();
        
        return _instance;
    }
    
    public void DoMessageProcess(String msg, String [] args)
    {
        try
        {
            // The String[] is wrapped in a one-element Object[] so that invoke passes it as the
            // single argument instead of spreading its elements as separate arguments.
            Object [] param = new Object[1];
            param[0] = args;
            // An unknown msg makes get return null. The resulting exception is caught and printed,
            // as are failures inside the handler. The handler runs on an instance built by
            // newInstance, which runs the constructor and rebuilds its map; the handlers only
            // touch the static Callback.
            mMsgProcesses.get(msg).invoke(this.getClass().newInstance(), param);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
    
    public void MsgProcessOnSuccess(String[] Inputs)
    {
        // Inputs are passed through unchanged. The same pattern holds for the cancel and error
        // handlers below.
        Callback.doMsgProcessCallbackOnSuccess(Inputs);
    }
    
    public void MsgProcessOnCancel(String[] Inputs)
    {
        Callback.doMsgProcessCallbackOnCancel(Inputs);
    }
    
    public void MsgProcessOnError(String[] Inputs)
    {
        Callback.doMsgProcessCallbackOnError(Inputs);
    }
    
    public void SetFacebookRequestDate(String jsondata)
    {
    	// The list is cleared first, so a parse error leaves only the entries added before the
    	// failure. For example, a bad third entry leaves two.
    	mRequestDataList.clear();
        try
        {
            JSONObject object = new JSONObject(jsondata);
            JSONArray data_list = object.getJSONArray("data");
            
            for (int i = 0; i < data_list.length(); i++)
            {
                JSONObject data = data_list.getJSONObject(i);
                
                // Entries without "from" are skipped. All the other fields are required, and a
                // missing one throws and ends the loop.
                if ( data.has("from") == false) 
                	continue;
                
                FacebookRequestData rData = new FacebookRequestData();
                
                rData.Request_ID = data.getString("id");
                
                JSONObject to = data.getJSONObject("to");
                rData.To_User_ID = to.getString("id");
                rData.To_User_Name = to.getString("name");

            	JSONObject from = data.getJSONObject("from");
                rData.From_User_ID = from.getString("id");
                rData.From_User_Name = from.getString("name");
                
                rData.Create_Time = data.getString("created_time");
                
                mRequestDataList.add(rData);
            }
            
        }
        catch (JSONException e)
        {
            UjLog.LogErr(this.getClass().getSimpleName(), e);
        }
    }
    
    public ArrayList<FacebookRequestData> GetFacebookRequestDataList()
    {
    	// Returns the live list, so callers see later reloads and can change its contents.
    	return mRequestDataList;
    }
    
    @Override
    public void CB_init(Object[] Inputs)
    {
        UjLog.LogInfo("FacebookPlatform : do init");
    }
    
    @Override
    public void CB_login(Object[] Inputs)
    {
        UjLog.LogInfo("FacebookPlatform : do login");
        // Inputs must really be a String[] at runtime; otherwise this cast throws
        // ClassCastException.
        String[] strInput = (String[])Inputs;
        FacebookPlugin.Instance().ForceLogin(strInput, MarsNetworkAgent.FACEBOOK);
    }

	@Override
	protected boolean DoInitialize(Object[] Inputs)
	{
		// Initialization only logs and always reports success.
		CB_init(Inputs);
		return true;
	}

	@Override
	protected boolean DoLogin(Object[] Inputs)
	{
		// With no network, the login is refused and false is returned before the plugin is
		// touched.
		if (!NetMgr.Instance().NetworkDetect()) 
			return false;
		
		CB_login(Inputs);

		return true;
	}
	
	public static void LogOut()
	{
	    FacebookPlugin.Instance().ForceLogOut();
	}
	
	public static void AppInvite(String appLinkUrl, String previewImageUrl)
	{
	    FacebookPlugin.Instance().AppInvite(appLinkUrl, previewImageUrl);
	}
    
    public static void GameRequest(String message)
    {
        FacebookPlugin.Instance().GameRequest(message);
    }
    
    public static void Sharer(String message, String appLinkUrl, String previewImageUrl)
    {
        // The three-argument form defaults allowUserEdit to true; SharePhoto below does the same.
        FacebookPlatform.Sharer(message, appLinkUrl, previewImageUrl, true);
    }
    
    public static void Sharer(String message, String appLinkUrl, String previewImageUrl, boolean allowUserEdit)
    {
        FacebookPlugin.Instance().Sharer(message, appLinkUrl, previewImageUrl, allowUserEdit);
    }
    
    public static void SharePhoto(String imagepath)
    {
        FacebookPlatform.SharePhoto(imagepath, true);
    }
    
    public static void SharePhoto(String imagepath, boolean allowUserEdit)
    {
        FacebookPlugin.Instance().SharePhoto(imagepath, allowUserEdit);
    }

    public static void RequestFriendList()
    {
        FacebookPlugin.Instance().GetFriendLists();
    }
    
    /**
     * toArray copies the current friend list into a new Object[].
     */
    public static Object [] GetFriendList()
    {
        /* List 轉成 Object [] */
        return FacebookFriendList.GetFriendList().toArray();
    }
    
    /**
     * 取得指定 Facebook ID 的 Name (好友)
     */
    public static String GetFriendName(String uid)
    {
    	return FacebookFriendList.GetFriendName(uid);
    }
    
    /**
     * 發文
     */
    public static void PostMessage(String msg, String link, String pic, String decrip, String name, String Caption)
    {
    	FacebookPlugin.Instance().PostMessage(msg, link, pic, decrip, name, Caption);
    }
    
    /**
     * 發照片
     */
    public static void PostPhoto(String Album, byte[] picture, String msg)
    {
    	FacebookPlugin.Instance().PostPhoto(Album, picture, msg);
    }
    
    
    /**
     * 設定登入使用的 App ID
     */
    public static void SetLoginFacebookAppId(String appid)
    {
    	// Overwrites a static field in FacebookDefine, so every later reader of that field sees
    	// the new ID. The three setters below work the same way.
    	FacebookDefine.FACEBOOK_MARS_APP_ID = appid;
    }
    
    /**
     * 設定遊戲使用的 App ID
     */
    public static void SetGameFacebookAppId(String appid)
    {
    	FacebookDefine.FACEBOOK_GAME_APP_ID = appid;
    }

    /**
     * 設定登入使用的 App Link URL
     */
    public static void SetLoginFacebookAppLinkUrl(String app_url)
    {
    	FacebookDefine.FACEBOOK_APP_LINK_URL = app_url;
    }

    /**
     * 設定登入使用的 App Link Img
     */
    public static void SetLoginFacebookAppLinkImg(String app_img)
    {
    	FacebookDefine.FACEBOOK_APP_LINK_IMG = app_img;
    }
    
    /**
     * 顯示 Facebook 好友邀請
     */
    public static void SendGameRequest(String actionTitle, String message, String repeatInvite)
    {
    	// Only the exact string "1" turns on repeat invites. Other values, such as "true" or "01",
    	// leave it false, and a null argument throws NullPointerException.
    	boolean repeat = false;
    	if (repeatInvite.equals("1") == true)
    		repeat = true;
    	
        FacebookPlugin.Instance().ShowFacebookInviteFriends(actionTitle, message, repeat);
    }
    
    /**
     * 設定 Double Login 選項
     */
    public static void SetDoubleLogin(String ID)
    {
    	FacebookPlugin.Instance().SetDoubleLogin(ID);
    }
    
    
    /**
     * 取得 Facebook GameRequest List
     */
    public static void GetGameRequestList()
    {
    	FacebookPlugin.Instance().GetGameRequestList();
    }
    
    /**
     * 刪除指定的 GameRequest
     */
    public static void DeleteGameRequest(String reqID)
    {
    	FacebookRequestList.DeleteRequest(reqID);
    }
    
    /**
     * 取得遊戲的 UserID
     * @return 使用者 FB 帳號
     */
    public static String GetGameFBUserID()
    {
    	// With no stored token, this returns an empty string instead of a user ID.
    	AccessToken token = FacebookPrefs.Instance().GetToken("FB_Game_token", "");
    	if (token == null)
    		return "";
    	
    	return token.getUserId();
    }
    
    /**
     * 是否已綁定 FB
     * @return 有設定過 FB 物件回傳 true；沒設定過回傳 false。
     */
    public static boolean IsBindFacebook() 
    {
    	// Binding is judged only by whether a token exists under "FB_Game_token", not by whether
    	// it is valid.
    	AccessToken token = FacebookPrefs.Instance().GetToken("FB_Game_token", "");
    	if (token == null)
    		return false;
    	
    	return true;
    }
    
    /**
     * Implemented by the game to receive the success, cancel and error inputs that
     * DoMessageProcess routes here.
     */
    public interface MessageProcess
    {
        public void doMsgProcessCallbackOnSuccess(String[] Inputs);
        
        public void doMsgProcessCallbackOnCancel(String[] Inputs);
        
        public void doMsgProcessCallbackOnError(String[] Inputs);
    }
}
