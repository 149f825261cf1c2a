/*
 * Stand-in for the Facebook SDK (sign-in and social service, which cannot be had here): only the
 * members Mars calls.
 */
package com.facebook.share.model;

public final class AppInviteContent {
    /**
     * This builder drops the link and image, unlike the SDK's, which keeps them.
     */
    public static final class Builder {
        public Builder setApplinkUrl(String applinkUrl) { return this; }
        public Builder setPreviewImageUrl(String previewImageUrl) { return this; }
        public AppInviteContent build() { return new AppInviteContent(); }
    }
}
