/*
 * Runs a Facebook login with read permissions passed in the launching intent, hands the token to
 * the login manager and reports the outcome to the Facebook agent through MarsMain.SendMessage.
 * onCreate initializes the SDK under the Mars app ID, starts the login and registers callbacks on
 * a CallbackManager. onActivityResult feeds the returned result to that manager and closes the
 * activity. The callbacks also record the outcome in FacebookDefine.PermissionRequestState, and on
 * success save the token through FacebookPrefs.
 */
package com.pribevan.mars.facebook;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.facebook.AccessToken;
import com.facebook.AccessTokenTracker;
import com.facebook.CallbackManager;
import com.facebook.FacebookAuthorizationException;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.ProfileTracker;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.pribevan.mars.core.LoginMgr;
import com.pribevan.mars.core.MarsMain;
import com.pribevan.mars.core.common.utils.UjLog;
import com.pribevan.mars.core.common.utils.WaitProgress;
import com.pribevan.mars.core.plugin.OperationBase;
import com.pribevan.mars.net.marsagent.MarsNetworkAgent;
import com.pribevan.mars.platform.FacebookPlatform;

import java.util.Arrays;

public class FacebookLoginActivity extends Activity {

    /**
     * The live activity, set in onCreate and cleared in onDestroy.
     */
    private static FacebookLoginActivity _activty = null;

    AccessToken accessToken;
    CallbackManager callbackManager;
    ProfileTracker profileTracker;
    AccessTokenTracker accessTokenTracker;
    /**
     * Static, so the callbacks use the value read by the most recent launch, shared across every
     * instance.
     */
    private static int _platform = MarsNetworkAgent.USERJOYBYFACEBOOK;

    public FacebookLoginActivity() {
        super();
    }

    /**
     * Returns the live activity when one exists; otherwise builds one with the constructor, which
     * has not gone through onCreate.
     */
    public static FacebookLoginActivity Instance() {
        if (_activty == null) {
            _activty = new FacebookLoginActivity();
        }
        return _activty;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        _activty = this;

        UjLog.LogInfo("Facebook activity onCreate");

        // Instance() returns this here because _activty was just set, so the SDK is initialized
        // with this activity.
        FacebookLoginActivity.Instance().Init_FacebookSDK();

        AppEventsLogger.activateApp(this.getApplication());

        Bundle bundle = getIntent().getExtras();
        // The extras must carry a "permission" string array; an absent key yields null, which is
        // handled below.
        final String[] _permission = bundle.getStringArray("permission");
        // getInt returns 0 when the key is absent, which overwrites the default of USERJOYBYFACEBOOK.
        _platform = bundle.getInt("platform");

        callbackManager = CallbackManager.Factory.create();
        // A null permission array means no login is started: the caller gets an error message and
        // the activity closes.
        if(_permission == null) {
            UjLog.LogErr("Facebook Login Need Permissions");
            FacebookDefine.PermissionRequestState = FacebookDefine.STATE_ERROR;
            MarsMain.Instance().SendMessage(OperationBase.PLATFORM_FACEBOOK_AGENT, FacebookPlatform.FACEBOOK_PLATFORM_CALLBACK_ONERROR_MSG, new String[]{FacebookPlatform.LOGIN_API, "Facebook Login Need Permissions"});
            finish();
        }
        else {
            UjLog.LogInfo("permissions : " + Arrays.toString(_permission));
            // The callback is registered after the login starts; the result only arrives later,
            // when onActivityResult passes it to callbackManager.
            LoginManager.getInstance().logInWithReadPermissions(this, Arrays.asList(_permission));
            LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
                @Override
                public void onSuccess(LoginResult loginResult) {
                    UjLog.LogInfo("Facebook UserId: " + loginResult.getAccessToken().getUserId());
                    UjLog.LogInfo("Used Facebook Permissions: " + loginResult.getAccessToken().getPermissions());
                    // Saves the SDK's current token as JSON under FACEBOOK_TOKEN_LOGIN, so
                    // FacebookPrefs.GetToken can read it back.
                    FacebookPrefs.Instance().SetToken(FacebookDefine.FACEBOOK_TOKEN_LOGIN, AccessToken.getCurrentAccessToken());
                    // Passes the platform read from the intent and the raw token string to the
                    // login manager.
                    LoginMgr.Instance().RequestDispatcherSns(_platform, loginResult.getAccessToken().getToken());

                    FacebookDefine.PermissionRequestState = FacebookDefine.STATE_SUCCESS;

                    // The second element is the Facebook user ID, so the agent receives
                    // {LOGIN_API, user ID}.
                    MarsMain.Instance().SendMessage(OperationBase.PLATFORM_FACEBOOK_AGENT, FacebookPlatform.FACEBOOK_PLATFORM_CALLBACK_ONSUCCESS_MSG, new String[]{ FacebookPlatform.LOGIN_API,loginResult.getAccessToken().getUserId()});
                }

                @Override
                public void onCancel() {
                    UjLog.LogInfo("FacebookLoginActivity onCancel");
                    // Closes the waiting indicator so the caller's screen is usable again.
                    WaitProgress.Instance().DismissProgress();
                    FacebookDefine.PermissionRequestState = FacebookDefine.STATE_CANCEL;
                    MarsMain.Instance().SendMessage(OperationBase.PLATFORM_FACEBOOK_AGENT, FacebookPlatform.FACEBOOK_PLATFORM_CALLBACK_ONCANCEL_MSG, new String[]{FacebookPlatform.LOGIN_API});
                }

                @Override
                public void onError(FacebookException e) {
                    UjLog.LogErr(e.getMessage());
                    FacebookDefine.PermissionRequestState = FacebookDefine.STATE_ERROR;
                    MarsMain.Instance().SendMessage(OperationBase.PLATFORM_FACEBOOK_AGENT, FacebookPlatform.FACEBOOK_PLATFORM_CALLBACK_ONERROR_MSG, new String[]{FacebookPlatform.LOGIN_API,e.getMessage()});
                    WaitProgress.Instance().DismissProgress();
                    // An authorization failure also forces a logout through the plugin, after the
                    // error message has gone out.
                    if (e instanceof FacebookAuthorizationException) {
                        FacebookPlugin.Instance().ForceLogOut();
                    }
                }
            });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        UjLog.LogInfo("FacebookLoginActivity onActivityResult");
        super.onActivityResult(requestCode, resultCode, data);

        callbackManager.onActivityResult(requestCode, resultCode, data);

        // Closes after any result, whatever the request code.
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

        // Paired with activateApp in onCreate.
        AppEventsLogger.onContextStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the static only if it still refers to this object, so a newer instance stays
        // reachable.
        if (_activty == this)
            _activty = null;
    }


    /**
     * Initializes the SDK with this activity and sets the Mars app ID, unlike the game ID the
     * share and invite activities use; a failure is printed and otherwise ignored, and the log
     * line is written either way.
     */
    public void Init_FacebookSDK() {
        try {
            FacebookSdk.sdkInitialize(this);
            FacebookSdk.setApplicationId(FacebookDefine.FACEBOOK_MARS_APP_ID);
        }
        catch(Exception ex) {
            ex.printStackTrace();
        }

        UjLog.LogInfo("Inited_FacebookSDK");
    }
}
