package com.pribevan.mars.facebook.GraphApi;

import com.facebook.AccessToken;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.pribevan.mars.core.common.utils.UjLog;
import com.pribevan.mars.platform.FacebookPlatform;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * The invite ids of friends who can be invited to the game, and the ids already sent a request,
 * so a game request that may not repeat suggests only the others.
 */
public class FacebookGameRequest {
    private static final List<String> _inviteIDs = new ArrayList<String>();
    /**
     * Ids are only ever added here, never removed, so they hold for the life of the process.
     */
    private static final Set<String> _invitedIDs = new HashSet<String>();

    public static void GetInviteID() {
        new GraphRequest(AccessToken.getCurrentAccessToken(), "/me/invitable_friends", null, HttpMethod.GET, new GraphRequest.Callback() {
            @Override
            public void onCompleted(GraphResponse response) {
                if (FacebookPost.CheckError(FacebookPlatform.GAMEREQUEST_API, response))
                    return;

                try {
                    JSONArray data = response.getJSONObject().getJSONArray("data");
                    // The clear runs only once "data" has been read. A parse failure after it
                    // leaves a partial list.
                    _inviteIDs.clear();
                    for (int i = 0; i < data.length(); i++)
                        _inviteIDs.add(data.getJSONObject(i).getString("id"));
                } catch (JSONException e) {
                    UjLog.LogErr("GetInviteID", e);
                }
            }
        }).executeAsync();
    }

    /**
     * The invite ids not yet sent a request.
     */
    public static ArrayList<String> GetNotInvitedIDs() {
        ArrayList<String> ids = new ArrayList<String>();
        for (String id : _inviteIDs) {
            // Keeps the order of the invite list.
            if (!_invitedIDs.contains(id))
                ids.add(id);
        }
        return ids;
    }

    public static void AddInvitedIDs(List<String> ids) {
        if (ids != null)
            _invitedIDs.addAll(ids);
    }
}
