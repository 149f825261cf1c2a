/*
 * Stand-in for the Facebook SDK (sign-in and social service, which cannot be had here): only the
 * members Mars calls. Login opens the stand-in Facebook screen for a result, which the activity
 * hands to its CallbackManager; the token the screen gives becomes the current one.
 */
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookActivity;
import com.facebook.FacebookCallback;
import com.facebook.FacebookSdk;

import java.util.Arrays;
import java.util.Collection;

public class LoginManager {
    public static final int REQUEST_CODE = 64206;

    private static LoginManager sInstance = null;

    public static LoginManager getInstance() {
        if (sInstance == null)
            sInstance = new LoginManager();
        return sInstance;
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        logIn(activity, permissions);
    }

    /**
     * Read and publish requests go the same way in this stub; the SDK throws when a list holds
     * permissions of the other kind.
     */
    public void logInWithPublishPermissions(Activity activity, Collection<String> permissions) {
        logIn(activity, permissions);
    }

    private void logIn(Activity activity, Collection<String> permissions) {
        activity.startActivityForResult(new Intent(activity, FacebookActivity.class)
                .putExtra("app_id", FacebookSdk.getApplicationId())
                .putExtra("permissions", permissions.toArray(new String[0])), REQUEST_CODE);
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        callbackManager.register(REQUEST_CODE, callback, new CallbackManager.ResultReader<LoginResult>() {
            @Override
            public LoginResult read(Intent data) {
                AccessToken token = new AccessToken(data.getStringExtra("token"), data.getStringExtra("app_id"), data.getStringExtra("user_id"),
                        Arrays.asList(data.getStringArrayExtra("permissions")), data.getLongExtra("expires", 0));
                AccessToken.setCurrentAccessToken(token);
                return new LoginResult(token);
            }
        });
    }

    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
    }
}
