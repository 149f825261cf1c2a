/*
 * Stand-in for Google Play services / Play Games (a sign-in service that cannot be had here): only
 * the members Mars calls.
 */
package com.google.android.gms.common;

import android.app.Activity;
import android.content.IntentSender;

public final class ConnectionResult {
    private final int errorCode;

    public ConnectionResult(int errorCode) {
        this.errorCode = errorCode;
    }

    public int getErrorCode() { return errorCode; }

    /**
     * No result has a resolution in this stub; in Play services some do.
     */
    public boolean hasResolution() { return false; }

    public void startResolutionForResult(Activity activity, int requestCode) throws IntentSender.SendIntentException {
        throw new IntentSender.SendIntentException("no resolution");
    }

    @Override
    public String toString() { return "ConnectionResult{statusCode=" + errorCode + "}"; }
}
