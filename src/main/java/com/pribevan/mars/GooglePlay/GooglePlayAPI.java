/*
 * Keeps one static GoogleApiClient for Play Games and uses it to unlock, reveal and increment
 * achievements and to show the achievements screen, each only while the client is connected.
 * Instance() lazily creates the singleton, and every call that finds the client not connected
 * starts sign-in through InitGoogleApiClient. That method opens GooglePlayActivity to build or
 * reconnect the client. The activity forwards its connection events to the static callback and
 * listener here.
 */
package com.pribevan.mars.GooglePlay;

import android.app.Dialog;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.pribevan.mars.core.MarsMain;
import com.pribevan.mars.core.common.utils.UjLog;
import com.pribevan.mars.net.NetMgr;

public class GooglePlayAPI {
    private static GooglePlayAPI _instance = null;
    public GooglePlayAPI() {
    }

    private static final int STATUS_CLIENT_RECONNECT_REQUIRED = 2;
    private static final int REQUEST_CODE_RESOLVE_ERR = 9000;
    /**
     * GooglePlayActivity builds this shared client; it stays null until the first helper activity
     * has run.
     */
    public static GoogleApiClient mClient = null;
    private static final int REQUEST_ACHIEVEMENTS = 1000;

    /**
     * Each call made while not connected triggers a new sign-in attempt before returning. The
     * attempt finishes asynchronously, so a method called on the result right away still sees the
     * client as not signed in.
     */
    public static GooglePlayAPI Instance() {
        if (_instance == null)
            _instance = new GooglePlayAPI();

        if(_instance.IsSignedIn() == false )
        {
            _instance.InitGoogleApiClient();
        }
        return _instance;
    }

    public void InitGoogleApiClient()
    {
        // Without a network nothing is started and nothing is reported.
        if (NetMgr.Instance().NetworkDetect())
        {
            UjLog.LogInfo("[GooglePlayAPI] InitGoogleApiClient->MarsView:" + MarsMain.Instance().MainLayout().getRootView());
            // The client is built, or reconnected, inside GooglePlayActivity, so a helper activity
            // is launched: it can start a resolution. Only while a helper is open is an existing
            // client reconnected directly.
            if (mClient == null || GooglePlayActivity.Instance == null || GooglePlayActivity.Instance.isFinishing()) {
                MarsMain.Instance().GetActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent(MarsMain.Instance().GetActivity(), GooglePlayActivity.class);
                        MarsMain.Instance().GetActivity().startActivity(intent);
                    }
                });
            }else if(mClient != null && !mClient.isConnected()) {
                mClient.connect();
            }
        }
    }

    public void UnlockAchievement(String achievementId) {
        UnlockAchievement(achievementId, true);
    }

    public void UnlockAchievement(String achievementId, boolean showsCompletionNotification) {
        if (IsSignedIn()) {
            UjLog.LogInfo("[UnlockAchievement] IsSignedIn:"+IsSignedIn());
            // A call made while not connected is dropped, not stored for later.
            Games.Achievements.unlock(mClient, achievementId);
        }
    }

    public void RevealAchievement(String achievementId) {
        if (IsSignedIn()) {
            UjLog.LogInfo("[RevealAchievement] IsSignedIn:"+IsSignedIn());
            Games.Achievements.reveal(mClient, achievementId);
        }
    }

    public void IncrementAchievements(String achievementId, int steps){
        if (IsSignedIn()) {
            UjLog.LogInfo("[IncrementAchievements] IsSignedIn:"+IsSignedIn());
            Games.Achievements.increment(mClient, achievementId, steps);
        }
    }

    public void ShowArchievemet(){
        if (IsSignedIn()) {
            UjLog.LogInfo("[ShowArchievemet] IsSignedIn:"+IsSignedIn());
            // The result comes back to the main activity with request code 1000.
            MarsMain.Instance().GetActivity().startActivityForResult(Games.Achievements.getAchievementsIntent(mClient), REQUEST_ACHIEVEMENTS);
        }
    }

    public boolean IsSignedIn() {
        return mClient != null && mClient.isConnected();
    }

    /**
     * GooglePlayActivity's own callbacks call this; it is not registered on the client directly
     * and only logs.
     */
    public static GoogleApiClient.ConnectionCallbacks callback = new GoogleApiClient.ConnectionCallbacks() {
        @Override
        public void onConnected(Bundle bundle) {
            UjLog.LogInfo("[GooglePlayService]onConnected");
            try {
                // Any exception here is printed, so the connected callback still returns normally.
                UjLog.LogInfo("[GooglePlayService]google_appid=" + Games.getAppId(mClient));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onConnectionSuspended(int i) {
            UjLog.LogInfo("[GooglePlayService]onConnectionSuspended: " + i);
        }
    };

    public static GoogleApiClient.OnConnectionFailedListener listener = new GoogleApiClient.OnConnectionFailedListener()
    {
        @Override
        public void onConnectionFailed(ConnectionResult connectionResult) {
            UjLog.LogInfo("[GooglePlayService]onConnectionFailed : result=" + connectionResult.toString());
            if (connectionResult.hasResolution()) {
                try {
                    // The resolution is started from the helper activity with request code 9000,
                    // so its outcome arrives in GooglePlayActivity.onActivityResult, which
                    // connects again or disconnects.
                    connectionResult.startResolutionForResult(GooglePlayActivity.Instance, REQUEST_CODE_RESOLVE_ERR);
                } catch (IntentSender.SendIntentException e) {
                    UjLog.LogInfo("[GooglePlayService]onConnectionFailed  Do reconnect");
                    // Try connecting again
                    mClient.connect();
                }
            } else {
                // An error with no resolution is shown as a Play Services dialog over the main
                // activity, when Play Services has a dialog for it.
                Dialog dialog = GoogleApiAvailability.getInstance().getErrorDialog(MarsMain.Instance().GetActivity(), connectionResult.getErrorCode(), 0/* requestCode */);
                if (dialog != null)
                    dialog.show();
            }

        }
    };
}
