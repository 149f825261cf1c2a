/*
 * Stand-in for Google Play services / Play Games (a sign-in service that cannot be had here): only
 * the members Mars calls. The client never connects: each connect reports, on
 * the main thread, that the service is missing.
 */
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.google.android.gms.common.ConnectionResult;

import java.util.ArrayList;
import java.util.List;

public class GoogleApiClient {
    public interface ConnectionCallbacks {
        void onConnected(Bundle connectionHint);
        void onConnectionSuspended(int cause);
    }

    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }

    private final List<OnConnectionFailedListener> failedListeners;

    private GoogleApiClient(List<OnConnectionFailedListener> failedListeners) {
        this.failedListeners = failedListeners;
    }

    public boolean isConnected() {
        return false;
    }

    public void connect() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                for (OnConnectionFailedListener listener : failedListeners)
                    listener.onConnectionFailed(new ConnectionResult(ConnectionResult.SERVICE_MISSING));
            }
        });
    }

    public void reconnect() {
        connect();
    }

    public void disconnect() {
    }

    public static final class Builder {
        private final List<OnConnectionFailedListener> failedListeners = new ArrayList<OnConnectionFailedListener>();

        public Builder(Context context) {
        }

        public Builder addApi(Api api) { return this; }
        public Builder addScope(Scope scope) { return this; }
        public Builder setViewForPopups(View view) { return this; }
        public Builder setGravityForPopups(int gravity) { return this; }
        public Builder addConnectionCallbacks(ConnectionCallbacks callbacks) { return this; }
        public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) { failedListeners.add(listener); return this; }
        public GoogleApiClient build() { return new GoogleApiClient(failedListeners); }
    }
}
