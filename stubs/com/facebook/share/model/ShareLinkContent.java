/*
 * Stand-in for the Facebook SDK (sign-in and social service, which cannot be had here): only the
 * members Mars calls.
 */
package com.facebook.share.model;

import android.net.Uri;

public final class ShareLinkContent extends ShareContent {
    public final String contentTitle;
    public final Uri contentUrl;
    public final Uri imageUrl;
    public final String contentDescription;

    private ShareLinkContent(Builder builder) {
        contentTitle = builder.contentTitle;
        contentUrl = builder.contentUrl;
        imageUrl = builder.imageUrl;
        contentDescription = builder.contentDescription;
    }

    public static final class Builder {
        private String contentTitle;
        private Uri contentUrl;
        private Uri imageUrl;
        private String contentDescription;

        public Builder setContentTitle(String contentTitle) { this.contentTitle = contentTitle; return this; }
        public Builder setContentUrl(Uri contentUrl) { this.contentUrl = contentUrl; return this; }
        public Builder setImageUrl(Uri imageUrl) { this.imageUrl = imageUrl; return this; }
        public Builder setContentDescription(String contentDescription) { this.contentDescription = contentDescription; return this; }
        public ShareLinkContent build() { return new ShareLinkContent(this); }
    }
}
