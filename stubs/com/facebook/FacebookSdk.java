/*
 * Stand-in for the Facebook SDK (sign-in and social service, which cannot be had here): only the
 * members Mars calls. The app id in use is kept; nothing is set up.
 */
package com.facebook;

import android.content.Context;

public final class FacebookSdk {
    private static String sApplicationId = null;

    /**
     * Does nothing, unlike the SDK's.
     */
    public static void sdkInitialize(Context context) {
    }

    public static void setApplicationId(String applicationId) {
        sApplicationId = applicationId;
    }

    public static String getApplicationId() {
        return sApplicationId;
    }
}
