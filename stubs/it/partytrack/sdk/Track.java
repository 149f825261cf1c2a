/*
 * Stand-in for the PartyTrack tracking SDK (a tracking service that cannot be had here): the calls
 * Mars makes are logged, nothing is sent.
 */
package it.partytrack.sdk;

import android.content.Context;
import android.util.Log;

public class Track {
    private static final String TAG = "PartyTrack";

    public static void start(Context context, int appId, String appKey) {
        Log.i(TAG, "start " + appId);
    }

    public static void payment(String itemName, float itemPrice, String currency, int itemNum) {
        Log.i(TAG, "payment " + itemName + " " + itemPrice + " " + currency + " x" + itemNum);
    }

    public static void event(int eventId) {
        Log.i(TAG, "event " + eventId);
    }
}
