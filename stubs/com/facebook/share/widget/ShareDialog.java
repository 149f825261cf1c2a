/*
 * Stand-in for the Facebook SDK (sign-in and social service, which cannot be had here): only the
 * members Mars calls.
 */
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;

import com.facebook.internal.FacebookDialogBase;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareContent;

public final class ShareDialog extends FacebookDialogBase<ShareContent, Sharer.Result> {
    public ShareDialog(Activity activity) {
        super(activity, 64207);
    }

    @Override
    public Sharer.Result read(Intent data) {
        return new Sharer.Result(data.getStringExtra("postId"));
    }

    /**
     * Always true in this stub, whatever the type, unlike the SDK.
     */
    public static boolean canShow(Class<? extends ShareContent> contentType) {
        return true;
    }
}
