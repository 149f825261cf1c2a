/*
 * Stand-in for the Facebook SDK (sign-in and social service, which cannot be had here): only the
 * members Mars calls.
 */
package com.facebook.share.model;

public final class SharePhotoContent extends ShareContent {
    public static final class Builder {
        /**
         * The photo is dropped in this stub, unlike the SDK.
         */
        public Builder addPhoto(SharePhoto photo) { return this; }
        public SharePhotoContent build() { return new SharePhotoContent(); }
    }
}
