/*
 * Runs a Facebook login that asks for extra permissions under the game app id, and turns the
 * outcome into platform messages. onCreate reads the extras, switches the SDK's application id,
 * registers one callback on a new CallbackManager and starts a read or publish login.
 * onActivityResult hands the login result to that manager, which calls the callback, and then
 * finishes the activity. Each callback case sets the shared permission state and sends one
 * Facebook agent message. Success also stores the token and may report a pending login or bind,
 * while cancel and error dismiss the wait progress.
 */
package com.pribevan.mars.facebook;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.facebook.CallbackManager;
import com.facebook.FacebookAuthorizationException;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.pribevan.mars.core.LoginMgr;
import com.pribevan.mars.core.MarsMain;
import com.pribevan.mars.core.common.utils.UjLog;
import com.pribevan.mars.core.common.utils.UjTools;
import com.pribevan.mars.core.common.utils.WaitProgress;
import com.pribevan.mars.core.plugin.OperationBase;
import com.pribevan.mars.net.marsagent.MarsNetworkAgent;
import com.pribevan.mars.platform.FacebookPlatform;
import com.pribevan.mars.platform.MarsPlatform;
import com.pribevan.mars.view.ViewMgr;

import java.util.Arrays;

/**
 * Transparent activity that asks for more permissions of the game app. The extras carry "type"
 * (FacebookDefine.TYPE_READ or TYPE_PUBLISH), "permission" (String[]) and "isLogin". The outcome
 * is set in FacebookDefine.PermissionRequestState, which the waiting FacebookPlugin tasks read,
 * and the granted token is kept as FB_Game_token.
 */
public class RequestExtendedPermissionActivity extends Activity {

    /**
     * Created in onCreate and used in onActivityResult. The login result reaches the callback only
     * through this manager.
     */
    CallbackManager callbackManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UjLog.LogInfo("RequestExtendedPermissionActivity onCreate");

        Bundle bundle = getIntent().getExtras();
        // Any value other than TYPE_PUBLISH starts a read-permission login. getInt gives 0 when
        // the extra is absent.
        int type = bundle.getInt("type");
        String[] permission = bundle.getStringArray("permission");
        final boolean isLogin = bundle.getBoolean("isLogin");

        // Extended permissions belong to the game app.
        FacebookSdk.sdkInitialize(getApplicationContext());
        // Set before LoginManager is used below, so the login that follows runs under this app id.
        FacebookSdk.setApplicationId(FacebookDefine.FACEBOOK_GAME_APP_ID);

        callbackManager = CallbackManager.Factory.create();
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                UjLog.LogInfo("Granted Facebook Permissions: " + loginResult.getAccessToken().getPermissions());
                // The token is stored before the state becomes STATE_SUCCESS, so it is already in
                // place when that state is set.
                FacebookPrefs.Instance().SetToken(FacebookDefine.FACEBOOK_TOKEN_GAME, loginResult.getAccessToken());
                FacebookDefine.PermissionRequestState = FacebookDefine.STATE_SUCCESS;
                MarsMain.Instance().SendMessage(OperationBase.PLATFORM_FACEBOOK_AGENT, FacebookPlatform.FACEBOOK_PLATFORM_CALLBACK_ONSUCCESS_MSG, new String[]{FacebookPlatform.REQUEST_PERMISSION_API, loginResult.getAccessToken().getUserId()});

                // The login or bind that waited for these permissions is reported now, as
                // FacebookPlugin.RequestExtendedPermission does when they are already granted.
                if (isLogin) {
                    // The login success message carries LoginMgr's access token, login session and
                    // pass key, in that order.
                    MarsMain.Instance().SendMessage(OperationBase.PLATFORM_MARS_AGENT, MarsPlatform.MARS_PLATFORM_MSG_SUCCESS, new String[]{LoginMgr.Instance().GetAccessToken(), LoginMgr.Instance().GetLoginSession(), LoginMgr.Instance().GetPassKey()});
                    UjTools.SafeToast(UjTools.GetStringResource("LoginSuccess"));
                    ViewMgr.Instance().SendMessageToViewMgr(0, null);
                } else if (LoginMgr.Instance().GetBindMode() != -1) {
                    MarsMain.Instance().SendMessage(OperationBase.PLATFORM_MARS_AGENT, MarsPlatform.MARS_PLATFORM_MSG_BIND_SUCCESS, new String[]{LoginMgr.Instance().GetPlayerID(), Integer.toString(MarsNetworkAgent.USERJOYBYFACEBOOK)});
                    // A bind mode of -1 means no bind is pending. Resetting it after the message
                    // is sent means the bind success is reported only once.
                    LoginMgr.Instance().SetBindMode(-1);
                }
            }

            @Override
            public void onCancel() {
                UjLog.LogInfo("RequestExtendedPermissionActivity onCancel");
                // Only cancel and error dismiss the wait progress here; the success path leaves it
                // as it is.
                WaitProgress.Instance().DismissProgress();
                FacebookDefine.PermissionRequestState = FacebookDefine.STATE_CANCEL;
                MarsMain.Instance().SendMessage(OperationBase.PLATFORM_FACEBOOK_AGENT, FacebookPlatform.FACEBOOK_PLATFORM_CALLBACK_ONCANCEL_MSG, new String[]{FacebookPlatform.REQUEST_PERMISSION_API});
            }

            @Override
            public void onError(FacebookException e) {
                UjLog.LogErr(e.getMessage());
                WaitProgress.Instance().DismissProgress();
                FacebookDefine.PermissionRequestState = FacebookDefine.STATE_ERROR;
                MarsMain.Instance().SendMessage(OperationBase.PLATFORM_FACEBOOK_AGENT, FacebookPlatform.FACEBOOK_PLATFORM_CALLBACK_ONERROR_MSG, new String[]{FacebookPlatform.REQUEST_PERMISSION_API, e.getMessage()});
                // An authorization failure also forces a logout, after the error message has been
                // sent.
                if (e instanceof FacebookAuthorizationException) {
                    FacebookPlugin.Instance().ForceLogOut();
                }
            }
        });

        // Either call opens the login flow, and its result returns through onActivityResult.
        if (type == FacebookDefine.TYPE_PUBLISH)
            LoginManager.getInstance().logInWithPublishPermissions(this, Arrays.asList(permission));
        else
            LoginManager.getInstance().logInWithReadPermissions(this, Arrays.asList(permission));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        UjLog.LogInfo("RequestExtendedPermissionActivity onActivityResult");
        super.onActivityResult(requestCode, resultCode, data);

        // This is the step that runs the callback registered in onCreate.
        callbackManager.onActivityResult(requestCode, resultCode, data);

        // Finishes after any result, so the activity lives only for one permission request.
        finish();
    }
}
