/*
 * Shows the Facebook app invite dialog for a link and preview image passed in the launching
 * intent, then reports the outcome to the Facebook agent through MarsMain.SendMessage. onCreate
 * sets up the SDK under the game app ID, registers result callbacks on a CallbackManager and shows
 * the dialog. The dialog's result comes back through onActivityResult, which hands it to that
 * CallbackManager so one callback runs, and then closes the activity. Every message carries the
 * APPINVITE_API tag first, followed by a detail string where there is one.
 */
package com.pribevan.mars.facebook;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.share.model.AppInviteContent;
import com.facebook.share.widget.AppInviteDialog;
import com.pribevan.mars.core.MarsMain;
import com.pribevan.mars.core.common.utils.UjLog;
import com.pribevan.mars.core.plugin.OperationBase;
import com.pribevan.mars.platform.FacebookPlatform;

public class FacebookAppInviteActivity extends Activity {

    /**
     * Points at the activity that has passed onCreate and not yet onDestroy, so static code can
     * reach it.
     */
    private static FacebookAppInviteActivity _activty = null;

    public FacebookAppInviteActivity() {
        super();
    }

    /**
     * Returns the running activity when one exists; otherwise it builds one with the constructor,
     * and that object has not gone through onCreate.
     */
    public static FacebookAppInviteActivity Instance() {
        if (_activty == null) {
            _activty = new FacebookAppInviteActivity();
        }

        return _activty;
    }

    CallbackManager callbackManager;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set first so Instance() returns this object for the rest of creation.
        _activty = this;

        // Paired with AppEventsLogger.onContextStop in onStop.
        AppEventsLogger.activateApp(this.getApplication());

        UjLog.LogInfo("Facebook activity onCreate");

        Bundle bundle = getIntent().getExtras();

        // Both values come from the launching intent's extras; a missing key yields null.
        String appLinkUrl = bundle.getString("appLinkUrl");
        String previewImageUrl = bundle.getString("previewImageUrl");

        // The SDK's application ID is process-wide, so the game app ID is set here each time,
        // because the login activity sets a different one.
        FacebookSdk.sdkInitialize(this);
        FacebookSdk.setApplicationId(FacebookDefine.FACEBOOK_GAME_APP_ID);
        // Must exist before registerCallback below and before onActivityResult uses it.
        callbackManager = CallbackManager.Factory.create();
        try {
            // When the dialog cannot be shown, or showing it fails, the caller gets an error
            // message and the activity closes.
            if(AppInviteDialog.canShow())
            {
                AppInviteContent content = new AppInviteContent.Builder()
                        .setApplinkUrl(appLinkUrl)
                        .setPreviewImageUrl(previewImageUrl)
                        .build();
                AppInviteDialog appInviteDialog = new AppInviteDialog(this);
                appInviteDialog.registerCallback(callbackManager,
                        new FacebookCallback<AppInviteDialog.Result>() {
                            @Override
                            public void onSuccess(AppInviteDialog.Result result) {
                                UjLog.LogInfo("AppInvite onSuccess");
                                UjLog.LogInfo(result.getData().toString());
                                // Bundle.getInt gives 0 when didComplete is absent, so only an
                                // explicit 1 sends a message; for example didComplete 1 sends
                                // {APPINVITE_API, "1"}, while 0 or no key sends nothing at all.
                                if(result.getData().getInt("didComplete") == 1)
                                {
                                    UjLog.LogInfo("AppInvite Done");
                                    MarsMain.Instance().SendMessage(OperationBase.PLATFORM_FACEBOOK_AGENT, FacebookPlatform.FACEBOOK_PLATFORM_CALLBACK_ONSUCCESS_MSG, new String[]{ FacebookPlatform.APPINVITE_API,Integer.toString(result.getData().getInt("didComplete"))});
                                }
                            }

                            @Override
                            public void onCancel() {
                                UjLog.LogInfo("AppInvite onCancel");
                                MarsMain.Instance().SendMessage(OperationBase.PLATFORM_FACEBOOK_AGENT, FacebookPlatform.FACEBOOK_PLATFORM_CALLBACK_ONCANCEL_MSG, new String[]{FacebookPlatform.APPINVITE_API});
                            }

                            @Override
                            public void onError(FacebookException e) {
                                UjLog.LogErr(e.getMessage());
                                MarsMain.Instance().SendMessage(OperationBase.PLATFORM_FACEBOOK_AGENT, FacebookPlatform.FACEBOOK_PLATFORM_CALLBACK_ONERROR_MSG, new String[]{FacebookPlatform.APPINVITE_API,e.getMessage()});
                            }
                        });
                // Showing the dialog leaves this activity open; it finishes in onActivityResult
                // once the result arrives.
                appInviteDialog.show(content);
            }
            else
                throw new FacebookException("The app invite dialog cannot be shown.");
        }
        catch(Exception ex) {
            UjLog.LogErr(getClass().getSimpleName(), ex);
            // The exception text becomes the second element, the same shape the onError callback
            // sends.
            MarsMain.Instance().SendMessage(OperationBase.PLATFORM_FACEBOOK_AGENT, FacebookPlatform.FACEBOOK_PLATFORM_CALLBACK_ONERROR_MSG, new String[]{FacebookPlatform.APPINVITE_API, ex.getMessage()});
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        UjLog.LogInfo("FacebookLoginActivity onActivityResult");
        super.onActivityResult(requestCode, resultCode, data);

        // Routes the result to the callback registered in onCreate.
        callbackManager.onActivityResult(requestCode, resultCode, data);

        // The activity closes after any result, whatever the request code.
        finish();
    }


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
        // Matches activateApp in onCreate.
        AppEventsLogger.onContextStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the static reference only if it still points here, so a newer instance that
        // already replaced it stays reachable.
        if (_activty == this)
            _activty = null;
    }
}
