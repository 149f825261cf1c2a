/*
 * Stand-in for the Facebook SDK (sign-in and social service, which cannot be had here): only the
 * members Mars calls.
 */
package com.facebook.share.model;

public final class AppInviteContent {
    public final String applinkUrl;
    public final String previewImageUrl;

    private AppInviteContent(String applinkUrl, String previewImageUrl) {
        this.applinkUrl = applinkUrl;
        this.previewImageUrl = previewImageUrl;
    }

    public static final class Builder {
        private String applinkUrl;
        private String previewImageUrl;

        public Builder setApplinkUrl(String applinkUrl) { this.applinkUrl = applinkUrl; return this; }
        public Builder setPreviewImageUrl(String previewImageUrl) { this.previewImageUrl = previewImageUrl; return this; }
        public AppInviteContent build() { return new AppInviteContent(applinkUrl, previewImageUrl); }
    }
}
