/*
 * Stand-in for Google Play services / Play Games (a sign-in service that cannot be had here): only
 * the members Mars calls. The player is signed in: each connect reports, on the main thread, that
 * the client is connected.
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

    private final Context context;
    private final List<ConnectionCallbacks> callbacks;
    private boolean connected = false;

    private GoogleApiClient(Context context, List<ConnectionCallbacks> callbacks) {
        this.context = context;
        this.callbacks = callbacks;
    }

    /** The app the client belongs to. */
    public Context getContext() {
        return context;
    }

    public boolean isConnected() {
        return connected;
    }

    /**
     * Each call reports onConnected again, even when connected; Play services does nothing then.
     */
    public void connect() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                connected = true;
                for (ConnectionCallbacks callback : callbacks)
                    callback.onConnected(null);
            }
        });
    }

    /** As Play services does, a listener registered on a connected client hears onConnected at once. */
    public void registerConnectionCallbacks(ConnectionCallbacks listener) {
        callbacks.add(listener);
        if (connected)
            listener.onConnected(null);
    }

    public void unregisterConnectionCallbacks(ConnectionCallbacks listener) {
        callbacks.remove(listener);
    }

    /** The stand-in never fails to connect, so failure listeners are not kept. */
    public void registerConnectionFailedListener(OnConnectionFailedListener listener) {
    }

    public void unregisterConnectionFailedListener(OnConnectionFailedListener listener) {
    }

    public void reconnect() {
        disconnect();
        connect();
    }

    public void disconnect() {
        connected = false;
    }

    public static final class Builder {
        private final Context context;
        private final List<ConnectionCallbacks> callbacks = new ArrayList<ConnectionCallbacks>();

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * APIs, scopes, popup settings and failure listeners are dropped in this stub, unlike Play
         * services.
         */
        public Builder addApi(Api api) { return this; }
        public Builder addScope(Scope scope) { return this; }
        public Builder setViewForPopups(View view) { return this; }
        public Builder setGravityForPopups(int gravity) { return this; }
        public Builder addConnectionCallbacks(ConnectionCallbacks callbacks) { this.callbacks.add(callbacks); return this; }
        public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) { return this; }
        public GoogleApiClient build() { return new GoogleApiClient(context, callbacks); }
    }
}
