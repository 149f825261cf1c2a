/*
 * Shares one image file to Facebook through the share dialog and reports the outcome to the
 * Facebook agent through MarsMain.SendMessage. onCreate sets up the SDK under the game app ID,
 * registers callbacks on a CallbackManager, decodes the file named by the intent's "path" extra
 * and shows the dialog. onActivityResult feeds the returned result to that manager and closes the
 * activity. Every message carries the SHAREPHOTO_API tag first, then the post ID or error text
 * where there is one.
 */
package com.pribevan.mars.facebook;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import com.facebook.CallbackManager;
import com.facebook.FacebookAuthorizationException;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.share.Sharer;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.ShareDialog;
import com.pribevan.mars.core.MarsMain;
import com.pribevan.mars.core.common.utils.UjLog;
import com.pribevan.mars.core.plugin.OperationBase;
import com.pribevan.mars.platform.FacebookPlatform;

public class FacebookSharePhotoActivity extends Activity {

    /**
     * The live activity, set in onCreate and cleared in onDestroy.
     */
    private static FacebookSharePhotoActivity _activty = null;

    public FacebookSharePhotoActivity() {
        super();
    }

    /**
     * Returns the live activity if one exists; otherwise builds one with the constructor, which
     * has not gone through onCreate.
     */
    public static FacebookSharePhotoActivity Instance() {
        if (_activty == null) {
            _activty = new FacebookSharePhotoActivity();
        }

        return _activty;
    }

    CallbackManager callbackManager;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        _activty = this;

        AppEventsLogger.activateApp(this.getApplication());
        UjLog.LogInfo("Facebook SharingActivity onCreate");

        // The app ID is process-wide and is set to the game ID here because the login activity
        // sets another one.
        FacebookSdk.sdkInitialize(getApplicationContext());
        FacebookSdk.setApplicationId(FacebookDefine.FACEBOOK_GAME_APP_ID);
        Bundle bundle = getIntent().getExtras();

        // File path of the image to share; an absent key yields null.
        String path = bundle.getString("path");

        // Needed before registerCallback below and by onActivityResult.
        callbackManager = CallbackManager.Factory.create();
        try {
            // When photos cannot be shared through the dialog, or showing it fails, the caller gets
            // an error message and the activity closes.
            if (ShareDialog.canShow(SharePhotoContent.class)) {
                shareDialog = new ShareDialog(this);
                shareDialog.registerCallback(
                        callbackManager,
                        new FacebookCallback<Sharer.Result>() {
                            @Override
                            public void onSuccess(Sharer.Result result) {
                                UjLog.LogInfo("Sharer onSuccess result: " + result.getPostId());
                                // The second element is the new post's ID as the SDK reports it.
                                MarsMain.Instance().SendMessage(OperationBase.PLATFORM_FACEBOOK_AGENT, FacebookPlatform.FACEBOOK_PLATFORM_CALLBACK_ONSUCCESS_MSG, new String[]{FacebookPlatform.SHAREPHOTO_API, result.getPostId()});
                            }

                            @Override
                            public void onCancel() {
                                UjLog.LogInfo("Sharer onCancel");
                                MarsMain.Instance().SendMessage(OperationBase.PLATFORM_FACEBOOK_AGENT, FacebookPlatform.FACEBOOK_PLATFORM_CALLBACK_ONCANCEL_MSG, new String[]{FacebookPlatform.SHAREPHOTO_API});
                            }

                            @Override
                            public void onError(FacebookException e) {
                                UjLog.LogErr(e.getMessage());
                                MarsMain.Instance().SendMessage(OperationBase.PLATFORM_FACEBOOK_AGENT, FacebookPlatform.FACEBOOK_PLATFORM_CALLBACK_ONERROR_MSG, new String[]{FacebookPlatform.SHAREPHOTO_API,e.getMessage()});
                                // An authorization failure also forces a logout after the error
                                // has been reported.
                                if (e instanceof FacebookAuthorizationException) {
                                    FacebookPlugin.Instance().ForceLogOut();
                                }
                            }
                        });

                // Decodes the whole file at full size; decodeFile returns null if the file is
                // missing or is not a decodable image.
                Bitmap image = BitmapFactory.decodeFile(path);

                SharePhoto photo = new SharePhoto.Builder()
                        .setBitmap(image).build();

                SharePhotoContent content = new SharePhotoContent.Builder()
                        .addPhoto(photo)
                        .build();

                // Leaves the activity open; it closes in onActivityResult.
                shareDialog.show(content);
            }
            else
                throw new FacebookException("The photo share dialog cannot be shown.");
        }
        catch(Exception ex) {
            UjLog.LogErr(getClass().getSimpleName(), ex);
            // Sends the exception text as the second element, the same shape as onError.
            MarsMain.Instance().SendMessage(OperationBase.PLATFORM_FACEBOOK_AGENT, FacebookPlatform.FACEBOOK_PLATFORM_CALLBACK_ONERROR_MSG, new String[]{FacebookPlatform.SHAREPHOTO_API, ex.getMessage()});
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
