/*
 * Saves Facebook access tokens as JSON strings in the app's default shared preferences, through
 * one lazily created instance built on MarsMain's context.
 */
package com.pribevan.mars.facebook;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.facebook.AccessToken;
import com.google.gson.Gson;
import com.pribevan.mars.core.MarsMain;

public class FacebookPrefs {

    private static SharedPreferences _pref;
    private static FacebookPrefs _prefs = null;

    public static FacebookPrefs Instance() {
        if(_prefs == null) {
            _prefs = new FacebookPrefs(MarsMain.Instance().GetContext());
        }

        return _prefs;
    }

    public FacebookPrefs(Context context) {
        // Writes the static field, so the newest instance's preferences serve every caller.
        _pref = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public void SetToken(String name, AccessToken token) {
        Gson gson = new Gson();
        String json = gson.toJson(token);
        _pref.edit().putString(name, json).apply();
    }

    public AccessToken GetToken(String name, String key) {
        Gson gson = new Gson();
        // An absent name yields "", which Gson turns into a null token.
        String json = _pref.getString(name, "");
        AccessToken token = gson.fromJson(json, AccessToken.class);
        return token;
    }

    public void ClearPrefs()
    {
        // Clears every key in the default preferences, not only the tokens.
        _pref.edit().clear().apply();
    }
}
