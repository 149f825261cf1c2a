package com.pribevan.mars.GooglePlay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.pribevan.mars.core.MarsMain;
import com.pribevan.mars.core.common.utils.UjLog;

public class GooglePlayActivity extends Activity implements GoogleApiClient.OnConnectionFailedListener, GoogleApiClient.ConnectionCallbacks {
    public static Activity Instance = null;
    private static final int STATUS_CLIENT_RECONNECT_REQUIRED = 2;
    private static final int REQUEST_CODE_RESOLVE_ERR = 9000;
    private static final int REQUEST_ACHIEVEMENTS = 1000;
    @Override
    public void onCreate(Bundle savedInstanceState)  {
        super.onCreate(savedInstanceState);
        // The static handle gives GooglePlayAPI's failure listener an activity to start
        // resolutions from.
        GooglePlayActivity.Instance = this;
        try{
            if(GooglePlayAPI.mClient == null)
            {
                // The client is stored in a static, so it outlives this activity: it is built on the
                // application. Popups are shown on the main game view, not on this short-lived activity.
                GooglePlayAPI.mClient = new GoogleApiClient.Builder(getApplicationContext())
                        .addApi(Games.API)
                        .addScope(Games.SCOPE_GAMES)
                        .setViewForPopups(MarsMain.Instance().MainLayout().getRootView())
                        .setGravityForPopups(Gravity.CENTER_HORIZONTAL | Gravity.TOP)
                        .addConnectionCallbacks(this)
                        .addOnConnectionFailedListener(this)
                        .build();
                GooglePlayAPI.mClient.connect();

            }else if(GooglePlayAPI.mClient != null) {
                // A client built by an earlier helper reports to this helper too (at once when it
                // is already connected), so this one also closes once connected.
                GooglePlayAPI.mClient.registerConnectionCallbacks(this);
                GooglePlayAPI.mClient.registerConnectionFailedListener(this);
                if (!GooglePlayAPI.mClient.isConnected())
                    GooglePlayAPI.mClient.connect();
            }
        }catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (GooglePlayAPI.mClient != null) {
            GooglePlayAPI.mClient.unregisterConnectionCallbacks(this);
            GooglePlayAPI.mClient.unregisterConnectionFailedListener(this);
        }
        if (GooglePlayActivity.Instance == this)
            GooglePlayActivity.Instance = null;
    }

    @Override
    public void onStart () {
        // Call base
        super.onStart();
    }

    @Override
    public void onConnected(Bundle bundle) {
        UjLog.LogInfo("[GooglePlayActivity]onConnected");
        GooglePlayAPI.callback.onConnected(bundle);
        // The activity exists only to set up the connection, so it closes itself once connected.
        finish();
    }

    @Override
    public void onConnectionSuspended(int i) {
        UjLog.LogInfo("[GooglePlayActivity]onConnectionSuspended: " + i);
        GooglePlayAPI.callback.onConnectionSuspended(i);
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        UjLog.LogInfo("[GooglePlayActivity]onConnectionFailed : result=" + connectionResult.toString());
        // Failure handling is passed on to the shared listener, which may start a resolution
        // against this activity.
        GooglePlayAPI.listener.onConnectionFailed(connectionResult);
    }

    public void reconnectClient() {
        // Check that we're actually connected before trying anything.
        if (!GooglePlayAPI.mClient.isConnected()) {
            UjLog.LogWarn("reconnectClient() called when client is not connected.");
            // We'll just try to connect it something so we get a callback that will
            // allow us to handle the errors through the normal channels.
            GooglePlayAPI.mClient.connect();
        } else {
            UjLog.LogInfo("Reconnecting client.");
            GooglePlayAPI.mClient.reconnect();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int responseCode, Intent data) {
        UjLog.LogInfo("[GooglePlayActivity] resultcode:" + requestCode + " responseCode:" + responseCode);
        // Only results for the resolution request (9000) are handled here.
        if (requestCode != REQUEST_CODE_RESOLVE_ERR) {
            UjLog.LogInfo("[GooglePlayActivity] result: request code not meant for us. Ignoring.");
            return;
        }

        if (responseCode == RESULT_OK) {
            UjLog.LogInfo("[GooglePlayActivity] result: Resolution was RESULT_OK, so connecting current client again.");
            GooglePlayAPI.mClient.connect();
            return;
        } else if (responseCode == 10001) {
            UjLog.LogInfo("[GooglePlayActivity] result: Resolution was RECONNECT_REQUIRED, so reconnecting.");
            GooglePlayAPI.mClient.connect();
            return;
        } else if (responseCode == RESULT_CANCELED) {
            UjLog.LogInfo("[GooglePlayActivity] result: Got a cancellation result, so disconnecting.");
            // If the user cancels the resolution, the client is disconnected, no retry is made and
            // the helper closes.
            GooglePlayAPI.mClient.disconnect();
            finish();
        }else{
            UjLog.LogInfo("[GooglePlayActivity] result: responseCode=" + responseCode);
        }
    }
}
