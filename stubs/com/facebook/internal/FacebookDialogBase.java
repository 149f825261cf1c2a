/*
 * Stand-in for the Facebook SDK (sign-in and social service, which cannot be had here): only the
 * members Mars calls. A dialog opens the stand-in Facebook screen for a result, which the activity
 * hands to its CallbackManager.
 */
package com.facebook.internal;

import android.app.Activity;
import android.content.Intent;

import com.facebook.CallbackManager;
import com.facebook.FacebookActivity;
import com.facebook.FacebookCallback;

public abstract class FacebookDialogBase<CONTENT, RESULT> implements CallbackManager.ResultReader<RESULT> {
    private final Activity activity;
    private final int requestCode;

    protected FacebookDialogBase(Activity activity, int requestCode) {
        this.activity = activity;
        this.requestCode = requestCode;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<RESULT> callback) {
        callbackManager.register(requestCode, callback, this);
    }

    public void show(CONTENT content) {
        Intent intent = new Intent(activity, FacebookActivity.class).putExtra("dialog", getClass().getSimpleName());
        putContent(intent, content);
        activity.startActivityForResult(intent, requestCode);
    }

    /** What of the content the Facebook screen needs. */
    protected void putContent(Intent intent, CONTENT content) {
    }
}
