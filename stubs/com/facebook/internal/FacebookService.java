/*
 * Stand-in for the Facebook service behind the SDK (sign-in and social graph, which cannot be had
 * here), kept in memory: the one user signed in on this device, the permissions each app was
 * granted, the user's friends, the game requests sent to the user, and the user's albums (a post
 * or photo only gets a new id). The Facebook screen (FacebookActivity), ShareApi and GraphRequest
 * use it. The user grants what an app asks and confirms each dialog. It starts with no friends and
 * no requests: only a test's own calls add a friend, have a friend send the user a request, or have
 * the user refuse a permission at the next sign-in. The stand-in game server asks it whose a token is.
 */
package com.facebook.internal;

import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.FacebookRequestError;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.time.Instant;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public final class FacebookService {
    public static final String USER_ID = Long.toString(100000000000000L + (long) (Math.random() * 1e9));
    public static final String USER_NAME = "Mars Player";
    private static final long TOKEN_LIFE = 60L * 24 * 3600 * 1000;

    private static final Map<String, Set<String>> sGranted = new HashMap<String, Set<String>>();
    private static final Set<String> sRefused = new HashSet<String>();
    private static final Map<String, String> sFriends = new LinkedHashMap<String, String>();
    private static final Map<String, JSONObject> sRequests = new LinkedHashMap<String, JSONObject>();
    private static final Set<String> sAlbums = new HashSet<String>();
    private static final Set<String> sTokens = new HashSet<String>();
    private static int sNextId = 1;

    /** Test call: makes a friend of the user. */
    public static synchronized void AddFriend(String id, String name) {
        sFriends.put(id, name);
    }

    /** Test call: the friend sends the user a game request; returns its id. */
    public static synchronized String SendRequestToUser(String fromId) throws JSONException {
        String id = NewId();
        sRequests.put(id, new JSONObject().put("id", id)
                .put("from", new JSONObject().put("id", fromId).put("name", sFriends.get(fromId)))
                .put("to", new JSONObject().put("id", USER_ID).put("name", USER_NAME))
                .put("created_time", Instant.now().truncatedTo(ChronoUnit.SECONDS).toString()));
        return id;
    }

    /** Test call: at the next sign-in the user refuses the permission, and takes it back if given. */
    public static synchronized void Refuse(String permission) {
        sRefused.add(permission);
    }

    private static String NewId() {
        return USER_ID + "_" + sNextId++;
    }

    /** The Facebook screen: signs the user in to the app, or confirms the dialog it was opened for. */
    public static synchronized Intent Answer(Intent asked) {
        Intent answer = new Intent();
        String dialog = asked.getStringExtra("dialog");
        if (dialog == null) {
            String appId = asked.getStringExtra("app_id");
            Set<String> granted = sGranted.get(appId);
            if (granted == null)
                sGranted.put(appId, granted = new HashSet<String>());
            granted.addAll(Arrays.asList(asked.getStringArrayExtra("permissions")));
            granted.removeAll(sRefused);
            sRefused.clear();
            String token = UUID.randomUUID().toString();
            sTokens.add(token);
            answer.putExtra("token", token).putExtra("app_id", appId).putExtra("user_id", USER_ID)
                    .putExtra("permissions", granted.toArray(new String[0]))
                    .putExtra("expires", System.currentTimeMillis() + TOKEN_LIFE);
        } else if (dialog.equals("GameRequestDialog")) {
            String[] to = asked.getStringArrayExtra("suggestions");
            answer.putExtra("request", NewId()).putExtra("to", to != null ? to : sFriends.keySet().toArray(new String[0]));
        } else if (dialog.equals("AppInviteDialog")) {
            answer.putExtra("didComplete", 1);
        } else {
            answer.putExtra("postId", NewId());
        }
        return answer;
    }

    /** Whose the token is, as Facebook tells a game server: the user's id for a token it issued, else "". */
    public static synchronized String UserOf(String token) {
        return sTokens.contains(token) ? USER_ID : "";
    }

    /** Shares for the holder of the token, which needs publish_actions: the new post id, or null. */
    public static synchronized String Share(AccessToken token) {
        return Holds(token, "publish_actions") ? NewId() : null;
    }

    private static boolean Holds(AccessToken token, String permission) {
        return token != null && !token.isExpired() && token.getPermissions().contains(permission);
    }

    /** A Graph API call. */
    public static synchronized GraphResponse Call(AccessToken token, String path, HttpMethod method) {
        try {
            if (token == null || token.isExpired())
                return Error(190, "Error validating access token");
            JSONObject reply = new JSONObject();
            // Both paths give the same list; the real /me/invitable_friends lists friends not yet
            // using the app.
            if (method == HttpMethod.GET && (path.equals("/me/friends") || path.equals("/me/invitable_friends"))) {
                if (!Holds(token, "user_friends"))
                    return Error(200, "Requires user_friends permission");
                JSONArray data = new JSONArray();
                for (Map.Entry<String, String> friend : sFriends.entrySet())
                    data.put(new JSONObject().put("id", friend.getKey()).put("name", friend.getValue()));
                reply.put("data", data);
            } else if (method == HttpMethod.GET && path.equals("/me/apprequests")) {
                reply.put("data", new JSONArray(new ArrayList<JSONObject>(sRequests.values())));
            } else if (method == HttpMethod.DELETE && sRequests.containsKey(path.substring(1))) {
                sRequests.remove(path.substring(1));
                reply.put("success", true);
            } else if (method == HttpMethod.POST && !Holds(token, "publish_actions")) {
                return Error(200, "Requires publish_actions permission");
            } else if (method == HttpMethod.POST && (path.equals("/me/feed") || path.equals("/me/albums"))) {
                reply.put("id", NewId());
                if (path.equals("/me/albums"))
                    sAlbums.add(reply.getString("id"));
            } else if (method == HttpMethod.POST && path.endsWith("/photos") && sAlbums.contains(path.substring(1, path.length() - 7))) {
                reply.put("id", NewId());
            } else {
                return Error(100, "Unsupported " + method + " request: " + path);
            }
            return new GraphResponse(reply.toString(), reply, null);
        } catch (JSONException e) {
            return Error(1, e.getMessage());
        }
    }

    private static GraphResponse Error(int code, String message) {
        return new GraphResponse(null, null, new FacebookRequestError(code, message));
    }
}
