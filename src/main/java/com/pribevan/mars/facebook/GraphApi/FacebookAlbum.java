/*
 * PostPhoto uploads straight away when an album id is stored for the name. Otherwise it first
 * creates the album with a POST to /me/albums, stores the new id and then uploads. Both requests
 * run asynchronously, and each checks its reply with FacebookPost.CheckError under the photo api,
 * which reports any failure and stops there. A successful upload toasts and sends the new photo's
 * id to the Facebook agent.
 */
package com.pribevan.mars.facebook.GraphApi;

import android.os.Bundle;

import com.facebook.AccessToken;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.pribevan.mars.core.MarsMain;
import com.pribevan.mars.core.common.CommonDefineBase;
import com.pribevan.mars.core.common.Prefs;
import com.pribevan.mars.core.common.utils.UjTools;
import com.pribevan.mars.core.plugin.OperationBase;
import com.pribevan.mars.platform.FacebookPlatform;

/**
 * Uploads a photo to a named album of the user. The album is made on first use, and its id kept
 * in the pref "Facebook_Album_" + name.
 */
public class FacebookAlbum {
    public static void PostPhoto(final String Album, final byte[] picture, final String msg) {
        final String key = CommonDefineBase.PREFS_FACEBOOK_ALBUM + Album;
        // An empty stored value means no album has been made for this name yet.
        String albumId = Prefs.Instance().GetValue(key, "");
        if (!albumId.isEmpty()) {
            UploadPhoto(albumId, picture, msg);
            return;
        }

        Bundle params = new Bundle();
        params.putString("name", Album);
        new GraphRequest(AccessToken.getCurrentAccessToken(), "/me/albums", params, HttpMethod.POST, new GraphRequest.Callback() {
            @Override
            public void onCompleted(GraphResponse response) {
                if (FacebookPost.CheckError(FacebookPlatform.POSTPHOTO_API, response))
                    return;

                // optString gives "" when the reply has no id.
                String id = response.getJSONObject().optString("id");
                // The id is stored before the upload, so later posts to this album skip creation
                // even if this upload fails.
                Prefs.Instance().SetValue(key, id);
                UploadPhoto(id, picture, msg);
            }
        }).executeAsync();
    }

    private static void UploadPhoto(String albumId, byte[] picture, String msg) {
        Bundle params = new Bundle();
        // The raw image bytes go in the "picture" parameter, with msg as the caption text.
        params.putByteArray("picture", picture);
        params.putString("message", msg);
        new GraphRequest(AccessToken.getCurrentAccessToken(), "/" + albumId + "/photos", params, HttpMethod.POST, new GraphRequest.Callback() {
            @Override
            public void onCompleted(GraphResponse response) {
                if (FacebookPost.CheckError(FacebookPlatform.POSTPHOTO_API, response))
                    return;

                UjTools.SafeToast(UjTools.GetStringResource("AlbumUploaded"));
                MarsMain.Instance().SendMessage(OperationBase.PLATFORM_FACEBOOK_AGENT, FacebookPlatform.FACEBOOK_PLATFORM_CALLBACK_ONSUCCESS_MSG, new String[]{FacebookPlatform.POSTPHOTO_API, response.getJSONObject().optString("id")});
            }
        }).executeAsync();
    }
}
