/*
 * Stand-in for the Facebook SDK (sign-in and social service, which cannot be had here): only the
 * members Mars calls. Sharing through the API posts for the current token's user on the stand-in
 * service, which needs publish_actions.
 */
package com.facebook.share;

import com.facebook.AccessToken;
import com.facebook.FacebookAuthorizationException;
import com.facebook.FacebookCallback;
import com.facebook.internal.FacebookService;
import com.facebook.share.model.ShareContent;

public final class ShareApi {
    /**
     * This stub ignores shareContent, unlike the SDK, which posts it.
     */
    public static void share(ShareContent shareContent, FacebookCallback<Sharer.Result> callback) {
        String postId = FacebookService.Share(AccessToken.getCurrentAccessToken());
        if (postId == null)
            callback.onError(new FacebookAuthorizationException("publish_actions not granted"));
        else
            callback.onSuccess(new Sharer.Result(postId));
    }
}
