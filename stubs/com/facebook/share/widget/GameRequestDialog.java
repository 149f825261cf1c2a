/*
 * Stand-in for the Facebook SDK (sign-in and social service, which cannot be had here): only the
 * members Mars calls.
 */
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;

import com.facebook.internal.FacebookDialogBase;
import com.facebook.share.model.GameRequestContent;

import java.util.Arrays;
import java.util.List;

/**
 * Only suggestions reach the dialog's intent; the message and title the real SDK sends with each
 * request are dropped here.
 */
public class GameRequestDialog extends FacebookDialogBase<GameRequestContent, GameRequestDialog.Result> {
    public static final class Result {
        private final String requestId;
        private final List<String> to;

        public Result(String requestId, List<String> to) {
            this.requestId = requestId;
            this.to = to;
        }

        public String getRequestId() { return requestId; }
        public List<String> getRequestRecipients() { return to; }
    }

    public GameRequestDialog(Activity activity) {
        super(activity, 64215);
    }

    @Override
    protected void putContent(Intent intent, GameRequestContent content) {
        if (content.suggestions != null)
            intent.putExtra("suggestions", content.suggestions.toArray(new String[0]));
    }

    @Override
    public Result read(Intent data) {
        return new Result(data.getStringExtra("request"), Arrays.asList(data.getStringArrayExtra("to")));
    }
}
