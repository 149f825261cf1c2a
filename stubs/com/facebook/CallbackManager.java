/*
 * Stand-in for the Facebook SDK (sign-in and social service, which cannot be had here): only the
 * members Mars calls. It routes an activity result to the callback
 * registered for its request code: the stand-in Facebook screen only ever cancels, any other
 * result is an error.
 */
package com.facebook;

import android.app.Activity;
import android.content.Intent;

import java.util.HashMap;
import java.util.Map;

public class CallbackManager {
    private final Map<Integer, FacebookCallback<?>> mCallbacks = new HashMap<Integer, FacebookCallback<?>>();

    public static class Factory {
        public static CallbackManager create() {
            return new CallbackManager();
        }
    }

    /** Used by the stand-in's login manager and dialogs. */
    public void register(int requestCode, FacebookCallback<?> callback) {
        mCallbacks.put(requestCode, callback);
    }

    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        FacebookCallback<?> callback = mCallbacks.get(requestCode);
        if (callback == null)
            return false;

        if (resultCode == Activity.RESULT_CANCELED)
            callback.onCancel();
        else
            callback.onError(new FacebookException("Facebook is not available here"));
        return true;
    }
}
