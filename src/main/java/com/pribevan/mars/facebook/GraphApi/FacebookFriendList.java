/*
 * RequestFriendList reads /me/friends asynchronously. A good reply replaces the id list, adds each
 * id and name to the name map, and sends the friend count to the Facebook agent. The getters
 * return whatever the last good reply left, and may be called before any reply. A Graph error is
 * reported by FacebookPost.CheckError, while a JSON failure is only logged.
 */
package com.pribevan.mars.facebook.GraphApi;

import com.facebook.AccessToken;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.pribevan.mars.core.MarsMain;
import com.pribevan.mars.core.common.utils.UjLog;
import com.pribevan.mars.core.plugin.OperationBase;
import com.pribevan.mars.platform.FacebookPlatform;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The user's friends who also use the app, read from the Graph API. The list is null until it has
 * been read once.
 */
public class FacebookFriendList {
    private static List<String> _friendList = null;
    /**
     * Names are never removed, so a friend missing from a later reply still resolves here; an id
     * never read gives null.
     */
    private static final Map<String, String> _friendNames = new HashMap<String, String>();

    public static List<String> GetFriendList() {
        return _friendList;
    }

    public static String GetFriendName(String uid) {
        return _friendNames.get(uid);
    }

    public static void RequestFriendList() {
        new GraphRequest(AccessToken.getCurrentAccessToken(), "/me/friends", null, HttpMethod.GET, new GraphRequest.Callback() {
            @Override
            public void onCompleted(GraphResponse response) {
                if (FacebookPost.CheckError(FacebookPlatform.FRIENDLIST_API, response))
                    return;

                try {
                    JSONArray data = response.getJSONObject().getJSONArray("data");
                    // The new list is built locally and assigned only after the whole array
                    // parses, so a JSON error keeps the old list, though names put before the
                    // error stay.
                    List<String> list = new ArrayList<String>();
                    for (int i = 0; i < data.length(); i++) {
                        JSONObject friend = data.getJSONObject(i);
                        list.add(friend.getString("id"));
                        _friendNames.put(friend.getString("id"), friend.getString("name"));
                    }
                    // GetFriendList hands out this same list object.
                    _friendList = list;
                    // For example, three friends send the values FRIENDLIST_API and "3".
                    MarsMain.Instance().SendMessage(OperationBase.PLATFORM_FACEBOOK_AGENT, FacebookPlatform.FACEBOOK_PLATFORM_CALLBACK_ONSUCCESS_MSG, new String[]{FacebookPlatform.FRIENDLIST_API, Integer.toString(list.size())});
                } catch (JSONException e) {
                    UjLog.LogErr("RequestFriendList", e);
                }
            }
        }).executeAsync();
    }
}
