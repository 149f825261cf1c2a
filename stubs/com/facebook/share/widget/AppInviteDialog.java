/*
 * Stand-in for the Facebook SDK (sign-in and social service, which cannot be had here): only the
 * members Mars calls.
 */
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.facebook.internal.FacebookDialogBase;
import com.facebook.share.model.AppInviteContent;

public class AppInviteDialog extends FacebookDialogBase<AppInviteContent, AppInviteDialog.Result> {
    public static final class Result {
        private final Bundle data;

        public Result(Bundle data) {
            this.data = data;
        }

        public Bundle getData() { return data; }
    }

    public AppInviteDialog(Activity activity) {
        super(activity, 64213);
    }

    @Override
    public Result read(Intent data) {
        return new Result(data.getExtras());
    }

    /**
     * Always true in this stub; the SDK answers by what the device can show.
     */
    public static boolean canShow() {
        return true;
    }
}
