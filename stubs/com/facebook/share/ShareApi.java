/*
 * Stand-in for the Facebook SDK (sign-in and social service, which cannot be had here): only the
 * members Mars calls. Sharing through the API fails: no Facebook service.
 */
package com.facebook.share;

import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.model.ShareContent;

public final class ShareApi {
    public static void share(ShareContent shareContent, FacebookCallback<Sharer.Result> callback) {
        callback.onError(new FacebookException("Facebook is not available here"));
    }
}
