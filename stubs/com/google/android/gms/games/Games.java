/*
 * Stand-in for Google Play services / Play Games (a sign-in service that cannot be had here): only
 * the members Mars calls. Achievement calls need a connected client, as the real ones do; each one
 * that reaches the stand-in is logged under the tag "PlayGames" with its values.
 */
package com.google.android.gms.games;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.util.Log;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Scope;

public final class Games {
    public static final Api API = new Api();
    public static final Scope SCOPE_GAMES = new Scope("https://www.googleapis.com/auth/games");
    public static final AchievementsClient Achievements = new AchievementsClient();

    /** The game's id in the app's meta-data com.google.android.gms.games.APP_ID, if it has one. */
    public static String getAppId(GoogleApiClient client) {
        check(client);
        try {
            android.os.Bundle meta = client.getContext().getPackageManager()
                    .getApplicationInfo(client.getContext().getPackageName(), PackageManager.GET_META_DATA).metaData;
            return meta == null ? null : meta.getString("com.google.android.gms.games.APP_ID");
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    private static void check(GoogleApiClient client) {
        if (client == null || !client.isConnected())
            throw new IllegalStateException("GoogleApiClient is not connected yet.");
    }

    public static final class AchievementsClient {
        /**
         * Nothing is kept in this stub, so increments never unlock an achievement, unlike Play
         * Games.
         */
        public void unlock(GoogleApiClient client, String id) { check(client); Log.i("PlayGames", "unlock " + id); }
        public void reveal(GoogleApiClient client, String id) { check(client); Log.i("PlayGames", "reveal " + id); }
        public void increment(GoogleApiClient client, String id, int numSteps) { check(client); Log.i("PlayGames", "increment " + id + " " + numSteps); }
        public Intent getAchievementsIntent(GoogleApiClient client) {
            check(client);
            return new Intent("com.google.android.gms.games.VIEW_ACHIEVEMENTS");
        }
    }
}
