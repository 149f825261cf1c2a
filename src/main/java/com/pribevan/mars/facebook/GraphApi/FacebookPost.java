package com.pribevan.mars.facebook.GraphApi;

import android.os.Bundle;

import com.facebook.AccessToken;
import com.facebook.FacebookRequestError;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.pribevan.mars.core.MarsMain;
import com.pribevan.mars.core.common.utils.UjLog;
import com.pribevan.mars.core.common.utils.UjTools;
import com.pribevan.mars.core.plugin.OperationBase;
import com.pribevan.mars.facebook.FacebookDefine;
import com.pribevan.mars.facebook.FacebookPlugin;
import com.pribevan.mars.platform.FacebookPlatform;

/**
 * Posts a message to the user's feed through the Graph API with the current (game) token.
 */
public class FacebookPost {
    public static void PostMessage(String msg, String link, String pic, String decrip, String name, String Caption) {
        Bundle params = new Bundle();
        params.putString("message", msg);
        params.putString("link", link);
        params.putString("picture", pic);
        params.putString("description", decrip);
        params.putString("name", name);
        params.putString("caption", Caption);

        new GraphRequest(AccessToken.getCurrentAccessToken(), "/me/feed", params, HttpMethod.POST, new GraphRequest.Callback() {
            @Override
            public void onCompleted(GraphResponse response) {
                if (CheckError(FacebookPlatform.POSTMESSAGE_API, response))
                    return;

                // The reply body may be null; the post id is then "".
                String postId = response.getJSONObject() != null ? response.getJSONObject().optString("id") : "";
                UjTools.SafeToast(UjTools.GetStringResource("MessagePosted"));
                MarsMain.Instance().SendMessage(OperationBase.PLATFORM_FACEBOOK_AGENT, FacebookPlatform.FACEBOOK_PLATFORM_CALLBACK_ONSUCCESS_MSG, new String[]{FacebookPlatform.POSTMESSAGE_API, postId});
            }
        }).executeAsync();
    }

    /**
     * Reports a Graph API error of the api, if the response has one, and tells whether it had: a
     * missing permission (200) or a duplicate post (506) gets its own toast; a changed token (190)
     * logs out, so the next call asks for a new one.
     */
    static boolean CheckError(String api, GraphResponse response) {
        // Without an error the caller goes on, and with one it stops; every error is reported here
        // first.
        FacebookRequestError error = response.getError();
        if (error == null)
            return false;

        int code = error.getErrorCode();
        UjLog.LogErr("[" + api + "] Graph API error " + code + " : " + error.getErrorMessage());
        if (code == FacebookDefine.CODE_ERROR_PERMISSION_MESSAGE)
            UjTools.SafeToast(UjTools.GetStringResource("PermissionError"));
        else if (code == FacebookDefine.CODE_ERROR_DUPLICATE_MESSAGE)
            UjTools.SafeToast(UjTools.GetStringResource("NotAllowDuplicatePosts"));
        else {
            // Code 190 logs out and still gets the generic toast, e.g. the "FailErrorCode" text
            // followed by 190.
            if (code == FacebookDefine.CODE_ERROR_TOKENMODIFY_MESSAGE)
                FacebookPlugin.Instance().ForceLogOut();
            UjTools.SafeToast(UjTools.GetStringResource("FailErrorCode") + code);
        }
        // Sent for every error, after any toast, with the api and the Graph API's error message.
        MarsMain.Instance().SendMessage(OperationBase.PLATFORM_FACEBOOK_AGENT, FacebookPlatform.FACEBOOK_PLATFORM_CALLBACK_ONERROR_MSG, new String[]{api, error.getErrorMessage()});
        return true;
    }
}
