/*
 * Stand-in for the Facebook SDK (sign-in and social service, which cannot be had here): only the
 * members Mars calls.
 */
package com.facebook.share.model;

import android.graphics.Bitmap;

public final class SharePhoto {
    public static final class Builder {
        /**
         * The bitmap is dropped in this stub, unlike the SDK.
         */
        public Builder setBitmap(Bitmap bitmap) { return this; }
        public SharePhoto build() { return new SharePhoto(); }
    }
}
