/*
 * Holds the Facebook module's shared values: result codes, preference keys for stored tokens, app
 * IDs and link settings read from resources and metadata, and the state values the login flow
 * records. The four non-final strings are read once when the class is first loaded and are not
 * refreshed afterwards.
 */
package com.pribevan.mars.facebook;

import com.pribevan.mars.core.common.utils.UjTools;

public class FacebookDefine {
    public final static int CODE_SUCCESS                = 0;
    public final static int CODE_ERROR_PERMISSION_MESSAGE    = 200;//用戶尚未授權之要求
    public final static int CODE_ERROR_DUPLICATE_MESSAGE    = 506;//重複發表相同訊息
    public final static int CODE_ERROR_TOKENMODIFY_MESSAGE    = 190;//Token更動
    public final static String FACEBOOK_UJ_PLATFORM_NAME      ="_UJ_FB_";

    public static final String FACEBOOK_TOKEN_LOGIN = "FB_Login_token";
    public static final String FACEBOOK_TOKEN_GAME = "FB_Game_token";

    public static String FACEBOOK_MARS_APP_ID = UjTools.GetStringResource("facebook_app_id_ujplatform");
    /**
     * Read from manifest metadata; the invite and share activities set this as the SDK ID, while
     * login uses FACEBOOK_MARS_APP_ID.
     */
    public static String FACEBOOK_GAME_APP_ID = UjTools.GetMetaData("com.facebook.sdk.ApplicationId");
    public static String FACEBOOK_APP_LINK_URL = UjTools.GetStringResource("facebook_applink_uri");
    public static String FACEBOOK_APP_LINK_IMG = UjTools.GetStringResource("facebook_applink_img");

    public static final int STATE_NONE = 0;
    public static final int STATE_SUCCESS = 1;
    public static final int STATE_ERROR = 2;
    public static final int STATE_CANCEL = 3;

    /**
     * Mutable and shared; the login activity sets it to STATE_SUCCESS, STATE_CANCEL or
     * STATE_ERROR.
     */
    public static int PermissionRequestState = STATE_NONE;

    public static final int FBAPPID_MARSAGENT = 0;
    public static final int FBAPPID_GAMEAGENT = 1;

    public final static int TYPE_READ			= 1;
    public final static int TYPE_PUBLISH		= 2;
}
