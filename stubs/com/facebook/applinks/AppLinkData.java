/*
 * Stand-in for the Facebook SDK (sign-in and social service, which cannot be had here): only the
 * members Mars calls. There is a deferred app link only after a test's call (InstalledFrom); the
 * fetch answers on another thread, as the SDK's does, and hands the link out once.
 */
package com.facebook.applinks;

import android.content.Context;
import android.net.Uri;

public class AppLinkData {
    public interface CompletionHandler {
        void onDeferredAppLinkDataFetched(AppLinkData appLinkData);
    }

    private static Uri sDeferred;
    private Uri targetUri;

    /** Test call: the app was installed from a link to the target, which the next fetch returns. */
    public static synchronized void InstalledFrom(Uri target) {
        sDeferred = target;
    }

    /**
     * The context is ignored; the SDK reads the app id through it.
     */
    public static void fetchDeferredAppLinkData(Context context, final CompletionHandler completionHandler) {
        final AppLinkData data = new AppLinkData();
        synchronized (AppLinkData.class) {
            data.targetUri = sDeferred;
            sDeferred = null;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                completionHandler.onDeferredAppLinkDataFetched(data.targetUri != null ? data : null);
            }
        }).start();
    }

    public Uri getTargetUri() {
        return targetUri;
    }
}
