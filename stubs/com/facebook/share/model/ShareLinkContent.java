/*
 * Stand-in for the Facebook SDK (sign-in and social service, which cannot be had here): only the
 * members Mars calls.
 */
package com.facebook.share.model;

import android.net.Uri;

public final class ShareLinkContent extends ShareContent {
    /**
     * Every field is dropped in this stub, unlike the SDK.
     */
    public static final class Builder {
        public Builder setContentTitle(String contentTitle) { return this; }
        public Builder setContentUrl(Uri contentUrl) { return this; }
        public Builder setImageUrl(Uri imageUrl) { return this; }
        public Builder setContentDescription(String contentDescription) { return this; }
        public ShareLinkContent build() { return new ShareLinkContent(); }
    }
}
