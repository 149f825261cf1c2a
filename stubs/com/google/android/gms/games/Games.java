/*
 * Stand-in for Google Play services / Play Games (a sign-in service that cannot be had here): only
 * the members Mars calls. Achievement calls need a connected client, which
 * the stand-in never has; they throw as the real ones do without one.
 */
package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Scope;

public final class Games {
    public static final Api API = new Api();
    public static final Scope SCOPE_GAMES = new Scope("https://www.googleapis.com/auth/games");
    public static final AchievementsClient Achievements = new AchievementsClient();

    public static String getAppId(GoogleApiClient client) {
        throw new IllegalStateException("GoogleApiClient is not connected yet.");
    }

    public static final class AchievementsClient {
        public void unlock(GoogleApiClient client, String id) { getAppId(client); }
        public void reveal(GoogleApiClient client, String id) { getAppId(client); }
        public void increment(GoogleApiClient client, String id, int numSteps) { getAppId(client); }
        public Intent getAchievementsIntent(GoogleApiClient client) { getAppId(client); return null; }
    }
}
