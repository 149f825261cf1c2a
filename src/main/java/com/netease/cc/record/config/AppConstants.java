/*
 * Holds the recording module's shared constants: intent and extra keys, frame-rate values, storage
 * paths, web page addresses and service endpoints. The endpoint fields are public mutable statics
 * that start with release values. The static block runs once when the class is first loaded: it
 * ensures the config directory on external storage exists, reads config.properties from it through
 * FileUtil.loadConfig, and switches every endpoint to its debug counterpart when the file sets
 * param to debug. Code that reads an endpoint sees the choice made at class load time.
 */
package com.netease.cc.record.config;

import android.os.Environment;

import com.netease.cc.record.util.FileUtil;
import com.netease.cc.record.util.Md5;

import java.io.File;
import java.util.Properties;

public class AppConstants {
    public static final String KEY_RECORD_ID = "recordId";
    public static final String KEY_CC_RECORD = "ccRecord";
    public static final String VALUE_CC_RECORD_COMMENT = "ccRecordComment";
    public static final String VALUE_CC_RECORD_MORE = "ccRecordMore";
    public static final String INTENT_NEW_RECORD = "com.netease.cc.newRecord";
    public static final String INTENT_KEY_NEW_RECORD_RESULT = "recordResult";
    /**
     * These private debug and release pairs are only used here to fill the public lowercase
     * fields.
     */
    private static final String SDK_SILENT_LOGIN_URL_DEBUG = "http://203.0.113.10:7990/msdk/silentlogin";
    private static final String SDK_SILENT_LOGIN_URL = "https://account.vendor.example/msdk/silentlogin";
    private static final String SDK_LOGIN_URL_DEBUG = "http://203.0.113.10:7990/msdk/login";
    private static final String SDK_LOGIN_URL = "https://account.vendor.example/msdk/login";
    private static final String SDK_REFRESH_TOKEN_URL_DEBUG = "http://203.0.113.10:7990/msdk/get_token";
    private static final String SDK_REFRESH_TOKEN_URL = "https://account.vendor.example/msdk/get_token";
    private static final String SDK_RECORD_UPLOAD_STATE_URL_DEBUG = "http://203.0.113.12:10299/progress/upload_state";
    private static final String SDK_RECORD_UPLOAD_STATE_URL = "http://vod.vendor.example/progress/upload_state";
    private static final String SDK_RECORD_SHARE_URL_DEBUG = "http://203.0.113.10:7890/game";
    private static final String SDK_RECORD_SHARE_URL = "http://share.vendor.example/game";
    private static final String SDK_RECORD_DEVICE_PARAM_URL_DEBUG = "http://203.0.113.11:5566/api/ccsdk/getandroidparam";
    private static final String SDK_RECORD_DEVICE_PARAM_URL = "http://api.vendor.example/api/ccsdk/getandroidparam";
    private static final String SDK_RECORD_FEEKBACK_URL_DEBUG = "http://stats.vendor.example/query";
    private static final String SDK_RECORD_FEEKBACK_URL = "http://stats.vendor.example/query";

    /**
     * Start with release values and are reassigned by the static block, which runs after these
     * initializers because it comes later in the class.
     */
    public static String sdk_silent_login_url = SDK_SILENT_LOGIN_URL;
    public static String sdk_login_url = SDK_LOGIN_URL;
    public static String sdk_refresh_token_url = SDK_REFRESH_TOKEN_URL;
    public static String sdk_record_upload_state_url = SDK_RECORD_UPLOAD_STATE_URL;
    public static String sdk_record_share_url = SDK_RECORD_SHARE_URL;
    public static String sdk_record_device_param_url = SDK_RECORD_DEVICE_PARAM_URL;
    public static String sdk_record_feekback_url = SDK_RECORD_FEEKBACK_URL;

    public static final int VALUE_DEFAULT_FPS = 0;
    public static final int VALUE_30_FPS = 30;
    public static final int VALUE_24_FPS = 24;
    public static final int VALUE_15_FPS = 15;
    public static final int VALUE_12_FPS = 12;
    public static final int VALUE_10_FPS = 10;
    public static final int VALUE_8_FPS = 8;

    public static final String HEAD_DIRECTORY = "/ccvoice";
    public static final String CACHE_SDK_RECORD_DIRECTORY = "/sdkrecord";
    
    public static final String RECORD_TIME = "record_time";
    public static final String RECORD_TITLE = "record_title";
    public static final String RECORD_DESC = "record_desc";
    public static final String CC_PACKAGE_NAME = "com.netease.cc";
    public static final String NETWORK_PROPERTIES_FILENAME = "config.properties";
    /**
     * Computed once at class load from the external storage root; NETWORK_PROPERTIES_PATH appends
     * /sdkrecord, giving root/ccvoice/sdkrecord as the config directory.
     */
    public static final String DIRECTORY = Environment.getExternalStorageDirectory().getAbsolutePath() + HEAD_DIRECTORY;
    public static final String NETWORK_PROPERTIES_PATH = DIRECTORY + CACHE_SDK_RECORD_DIRECTORY;

    public static String INTENT_KEY_MOVIE_PATH = "moviePath";
    /**
     * Hashed once at class load with Md5.encode, not on each use.
     */
    public static final String SDK_SILENT_LOGIN_KEY = Md5.encode("SILENT_LOGIN_KEY_PLACEHOLDER");
    
    public static final String REGISTER_URL = "http://reg.vendor.example/reg/regClient.jsp?product=app";
    public static final String FIND_PASSWORD_URL = "http://reg.vendor.example/reg/reg_mob2_retake_pw.jsp";
    public static final String CC_WEBSITE = "http://www.vendor.example/m";

    // Switches the service URLs to the debug servers when the local config file sets param=debug.
    static {
        // Must stay below the field initializers, because Java runs static initializers in textual
        // order and the release defaults above would otherwise overwrite the debug choice.
        File recordDir = new File(NETWORK_PROPERTIES_PATH);
        if (!recordDir.isDirectory() || !recordDir.exists()) {
            // mkdirs also creates any missing parent directories.
            recordDir.mkdirs();
        }
        // Reads root/ccvoice/sdkrecord/config.properties; a null result means release endpoints
        // are used.
        Properties pro = FileUtil.loadConfig(NETWORK_PROPERTIES_PATH + "/" + NETWORK_PROPERTIES_FILENAME);
        // containsKey is checked first, so getProperty cannot return null before equals is called;
        // the match is case-sensitive, so param=Debug keeps release endpoints.
        if (pro != null && pro.containsKey("param") && pro.getProperty("param").equals("debug")) {
            sdk_silent_login_url = SDK_SILENT_LOGIN_URL_DEBUG;
            sdk_login_url = SDK_LOGIN_URL_DEBUG;
            sdk_refresh_token_url = SDK_REFRESH_TOKEN_URL_DEBUG;
            sdk_record_upload_state_url = SDK_RECORD_UPLOAD_STATE_URL_DEBUG;
            sdk_record_share_url = SDK_RECORD_SHARE_URL_DEBUG;
            sdk_record_device_param_url = SDK_RECORD_DEVICE_PARAM_URL_DEBUG;
            sdk_record_feekback_url = SDK_RECORD_FEEKBACK_URL_DEBUG;
        } else {
            // A missing file, a missing key or any other value keeps the release endpoints.
            sdk_silent_login_url = SDK_SILENT_LOGIN_URL;
            sdk_login_url = SDK_LOGIN_URL;
            sdk_refresh_token_url = SDK_REFRESH_TOKEN_URL;
            sdk_record_upload_state_url = SDK_RECORD_UPLOAD_STATE_URL;
            sdk_record_share_url = SDK_RECORD_SHARE_URL;
            sdk_record_device_param_url = SDK_RECORD_DEVICE_PARAM_URL;
            sdk_record_feekback_url = SDK_RECORD_FEEKBACK_URL;
        }
    }
}
