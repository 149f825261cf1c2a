/*
 * Sets up the Facebook SDK with the game app id, builds a game request dialog from the intent
 * extras and shows it once. Success, cancel and error each become a message to the Facebook
 * platform agent whose first value is the api name, with the request id or error text after it. On
 * success the recipients are recorded with FacebookGameRequest, so a later invite without repeat
 * leaves them out of the suggestions. The dialog's result reaches the registered callback only
 * through onActivityResult, which hands it to the callback manager and then finishes.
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
import com.facebook.share.model.GameRequestContent;
import com.facebook.share.widget.GameRequestDialog;
import com.pribevan.mars.core.MarsMain;
import com.pribevan.mars.core.common.utils.UjLog;
import com.pribevan.mars.core.plugin.OperationBase;
import com.pribevan.mars.facebook.GraphApi.FacebookGameRequest;
import com.pribevan.mars.platform.FacebookPlatform;

/**
 * Transparent activity that shows the game request dialog once and closes when it returns. The
 * extra "message" is the request's text; the friend invite also gives "title" and
 * "repeatInvite", and without repeat only friends not yet invited are suggested.
 */
public class FacebookGameRequestActivity extends Activity {

    /**
     * This must be the same manager the dialog is registered on, since onActivityResult passes the
     * result to it.
     */
    CallbackManager callbackManager;
    GameRequestDialog requestDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UjLog.LogInfo("FacebookGameRequestActivity onCreate");

        AppEventsLogger.activateApp(this.getApplication());
        FacebookSdk.sdkInitialize(getApplicationContext());
        FacebookSdk.setApplicationId(FacebookDefine.FACEBOOK_GAME_APP_ID);

        Intent intent = getIntent();
        String message = intent.getStringExtra("message");
        String title = intent.getStringExtra("title");
        // With the extra missing, repeats are allowed and no suggestion list is set.
        boolean repeatInvite = intent.getBooleanExtra("repeatInvite", true);
        // GameRequest sends only a message; the friend invite (SendGameRequest) a title too.
        final String api = title == null ? FacebookPlatform.GAMEREQUEST_API : FacebookPlatform.SEND_GAME_REQUEST_API;

        callbackManager = CallbackManager.Factory.create();
        requestDialog = new GameRequestDialog(this);
        requestDialog.registerCallback(callbackManager, new FacebookCallback<GameRequestDialog.Result>() {
            @Override
            public void onSuccess(GameRequestDialog.Result result) {
                UjLog.LogInfo("GameRequest onSuccess : " + result.getRequestId());
                // A null recipient list is ignored by AddInvitedIDs.
                FacebookGameRequest.AddInvitedIDs(result.getRequestRecipients());
                MarsMain.Instance().SendMessage(OperationBase.PLATFORM_FACEBOOK_AGENT, FacebookPlatform.FACEBOOK_PLATFORM_CALLBACK_ONSUCCESS_MSG, new String[]{api, result.getRequestId()});
            }

            @Override
            public void onCancel() {
                UjLog.LogInfo("GameRequest onCancel");
                MarsMain.Instance().SendMessage(OperationBase.PLATFORM_FACEBOOK_AGENT, FacebookPlatform.FACEBOOK_PLATFORM_CALLBACK_ONCANCEL_MSG, new String[]{api});
            }

            @Override
            public void onError(FacebookException e) {
                UjLog.LogErr(e.getMessage());
                MarsMain.Instance().SendMessage(OperationBase.PLATFORM_FACEBOOK_AGENT, FacebookPlatform.FACEBOOK_PLATFORM_CALLBACK_ONERROR_MSG, new String[]{api, e.getMessage()});
            }
        });

        GameRequestContent.Builder content = new GameRequestContent.Builder().setMessage(message);
        if (title != null)
            content.setTitle(title);
        if (!repeatInvite)
            content.setSuggestions(FacebookGameRequest.GetNotInvitedIDs());
        requestDialog.show(content.build());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        UjLog.LogInfo("FacebookGameRequestActivity onActivityResult");
        super.onActivityResult(requestCode, resultCode, data);

        // The result goes to the callback manager before finish, so the success, cancel or error
        // handler can send its message.
        callbackManager.onActivityResult(requestCode, resultCode, data);

        // The activity closes after any result, so each launch shows the dialog only once.
        finish();
    }
}
