/*
 * Reads the current user's game requests from the Graph API, and deletes a single request. Each
 * method makes one asynchronous call. Its callback first passes the response to
 * FacebookPost.CheckError under the call's API name and returns if that reports an error. On
 * success the read hands the raw response text to FacebookPlatform and then reports a count, and
 * the delete reports the id it removed. Both send the Facebook agent's success message with the
 * API name as its first element.
 */
package com.pribevan.mars.facebook.GraphApi;

import com.facebook.AccessToken;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.pribevan.mars.core.MarsMain;
import com.pribevan.mars.core.plugin.OperationBase;
import com.pribevan.mars.platform.FacebookPlatform;

/**
 * The game requests the user has received: read into FacebookPlatform's request list, and deleted
 * one by one.
 */
public class FacebookRequestList {
    /**
     * Uses whichever token is current when the call is made.
     */
    public static void GetRequestList() {
        new GraphRequest(AccessToken.getCurrentAccessToken(), "/me/apprequests", null, HttpMethod.GET, new GraphRequest.Callback() {
            @Override
            public void onCompleted(GraphResponse response) {
                if (FacebookPost.CheckError(FacebookPlatform.SEND_REQUEST_DATA_API, response))
                    return;

                // The count sent next is read from GetFacebookRequestDataList after this call has
                // stored the raw response, so it reflects what the platform holds at that point.
                FacebookPlatform.Instance().SetFacebookRequestDate(response.getRawResponse());
                MarsMain.Instance().SendMessage(OperationBase.PLATFORM_FACEBOOK_AGENT, FacebookPlatform.FACEBOOK_PLATFORM_CALLBACK_ONSUCCESS_MSG, new String[]{FacebookPlatform.SEND_REQUEST_DATA_API, Integer.toString(FacebookPlatform.Instance().GetFacebookRequestDataList().size())});
            }
        }).executeAsync();
    }

    /**
     * reqID goes into the path unchanged, so it must be a full request id. The same id comes back
     * as the second element of the success message, which lets the receiver match the reply to its
     * request.
     */
    public static void DeleteRequest(final String reqID) {
        new GraphRequest(AccessToken.getCurrentAccessToken(), "/" + reqID, null, HttpMethod.DELETE, new GraphRequest.Callback() {
            @Override
            public void onCompleted(GraphResponse response) {
                if (FacebookPost.CheckError(FacebookPlatform.DELETE_REQUEST_API, response))
                    return;

                MarsMain.Instance().SendMessage(OperationBase.PLATFORM_FACEBOOK_AGENT, FacebookPlatform.FACEBOOK_PLATFORM_CALLBACK_ONSUCCESS_MSG, new String[]{FacebookPlatform.DELETE_REQUEST_API, reqID});
            }
        }).executeAsync();
    }
}
