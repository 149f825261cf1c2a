/*
 * Shares a link post to Facebook through the share dialog, built from a message, link and preview
 * image passed in the launching intent, and reports the outcome to the Facebook agent through
 * MarsMain.SendMessage. onCreate sets up the SDK under the game app ID, registers callbacks on a
 * CallbackManager and shows the dialog. onActivityResult feeds the returned result to that manager
 * and closes the activity. Every message carries the SHARER_API tag first, then the post ID or
 * error text where there is one.
 */
package com.pribevan.mars.facebook;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.facebook.CallbackManager;
import com.facebook.FacebookAuthorizationException;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.pribevan.mars.core.MarsMain;
import com.pribevan.mars.core.common.utils.UjLog;
import com.pribevan.mars.core.plugin.OperationBase;
import com.pribevan.mars.platform.FacebookPlatform;

public class FacebookSharerActivity extends Activity {

    /**
     * The live activity, set in onCreate and cleared in onDestroy.
     */
    private static FacebookSharerActivity _activty = null;

    public FacebookSharerActivity() {
        super();
    }

    /**
     * Returns the live activity if one exists; otherwise builds one with the constructor, which
     * has not gone through onCreate.
     */
    public static FacebookSharerActivity Instance() {
        if (_activty == null) {
            _activty = new FacebookSharerActivity();
        }

        return _activty;
    }

    CallbackManager callbackManager;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set first so Instance() returns this object for the rest of creation.
        _activty = this;

        AppEventsLogger.activateApp(this.getApplication());

        UjLog.LogInfo("Facebook SharingActivity onCreate");

        FacebookSdk.sdkInitialize(getApplicationContext());
        // The app ID is process-wide and is set to the game ID here because the login activity
        // sets another one.
        FacebookSdk.setApplicationId(FacebookDefine.FACEBOOK_GAME_APP_ID);
        Bundle bundle = getIntent().getExtras();

        // The three values come from the intent's extras, and any absent key yields null; the
        // message becomes the post's description.
        String message = bundle.getString("message");
        String appLinkUrl = bundle.getString("appLinkUrl");
        String previewImageUrl = bundle.getString("previewImageUrl");

        // Needed before registerCallback below and by onActivityResult.
        callbackManager = CallbackManager.Factory.create();
        try {
            // When the dialog cannot be shown, or showing it fails, the caller gets an error
            // message and the activity closes.
            if (ShareDialog.canShow(ShareLinkContent.class)) {
                shareDialog = new ShareDialog(this);
                shareDialog.registerCallback(
                        callbackManager,
                        new FacebookCallback<Sharer.Result>() {
                            @Override
                            public void onSuccess(Sharer.Result result) {
                                UjLog.LogInfo("Sharer onSuccess result: " + result.getPostId());
                                // The second element is the new post's ID as the SDK reports it.
                                MarsMain.Instance().SendMessage(OperationBase.PLATFORM_FACEBOOK_AGENT, FacebookPlatform.FACEBOOK_PLATFORM_CALLBACK_ONSUCCESS_MSG, new String[]{FacebookPlatform.SHARER_API,result.getPostId()});
                            }

                            @Override
                            public void onCancel() {
                                UjLog.LogInfo("Sharer onCancel");
                                MarsMain.Instance().SendMessage(OperationBase.PLATFORM_FACEBOOK_AGENT, FacebookPlatform.FACEBOOK_PLATFORM_CALLBACK_ONCANCEL_MSG, new String[]{FacebookPlatform.SHARER_API});
                            }

                            @Override
                            public void onError(FacebookException e) {
                                UjLog.LogErr(e.getMessage());
                                MarsMain.Instance().SendMessage(OperationBase.PLATFORM_FACEBOOK_AGENT, FacebookPlatform.FACEBOOK_PLATFORM_CALLBACK_ONERROR_MSG, new String[]{FacebookPlatform.SHARER_API,e.getMessage()});

                                // An authorization failure also forces a logout after the error
                                // has been reported.
                                if (e instanceof FacebookAuthorizationException) {
                                    FacebookPlugin.Instance().ForceLogOut();
                                }
                            }
                        });

                // Logs both URLs before parsing, so a bad value shows up in the log even when the
                // build below throws.
                UjLog.LogInfo("linkContent: appLinkUrl = " + appLinkUrl + "\n previewImageUrl = " + previewImageUrl);

                // The title is always "Mars". Uri.parse throws on a null URL, which the catch below
                // reports.
                ShareLinkContent linkContent = new ShareLinkContent.Builder()
                        .setContentTitle("Mars")
                        .setContentUrl(Uri.parse(appLinkUrl))
                        .setImageUrl(Uri.parse(previewImageUrl))
                        .setContentDescription(message)
                        .build();

                // Leaves the activity open; it closes in onActivityResult.
                shareDialog.show(linkContent);
            }
            else
                throw new FacebookException("The share dialog cannot be shown.");
        }
        catch(Exception ex) {
            UjLog.LogErr(getClass().getSimpleName(), ex);
            // Sends the exception text as the second element, the same shape as onError.
            MarsMain.Instance().SendMessage(OperationBase.PLATFORM_FACEBOOK_AGENT, FacebookPlatform.FACEBOOK_PLATFORM_CALLBACK_ONERROR_MSG, new String[]{FacebookPlatform.SHARER_API, ex.getMessage()});
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        UjLog.LogInfo("FacebookSharerActivity onActivityResult");
        super.onActivityResult(requestCode, resultCode, data);

        // Routes the result to the callback registered in onCreate.
        callbackManager.onActivityResult(requestCode, resultCode, data);

        // Closes after any result, whatever the request code.
        finish();
    }

    //ShareDialog
    ShareDialog shareDialog;

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Pairs with activateApp in onCreate.
        AppEventsLogger.onContextStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the static only if it still refers to this object, so a newer instance stays
        // reachable.
        if (_activty == this)
            _activty = null;
    }
}
