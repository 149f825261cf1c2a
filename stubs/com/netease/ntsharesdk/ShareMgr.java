/*
 * Stand-in for the NetEase share SDK (com.netease.ntsharesdk): a share goes to the platform's app
 * (Weixin, Yixin, Weibo) when that app is installed, and ends as failed when it is not; the app answers
 * through the game's callback activity (platform.WXEntry, YXEntry, WBShareResponse), and the share ends
 * with the result the app gives. Every end goes to the OnShareEndListener.
 */
package com.netease.ntsharesdk;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.Map;

public class ShareMgr {

    public static final int RESULT_FAILED = 0;
    public static final int RESULT_SUCCESS = 1;
    /** Extras of the platform app's answer to the callback activity. */
    public static final String EXTRA_RESULT = "result";
    public static final String EXTRA_FAIL_MSG = "fail_msg";

    private static final ShareMgr INST = new ShareMgr();
    private static final Map<String, String> APPS = new HashMap<String, String>();
    static {
        APPS.put("Weixin", "com.tencent.mm");
        APPS.put("Yixin", "im.yixin");
        APPS.put("Weibo", "com.sina.weibo");
    }

    private Activity activity;
    private OnShareEndListener listener;
    private final Map<String, String> keys = new HashMap<String, String>();
    private final Map<String, ShareArgs> pending = new HashMap<String, ShareArgs>();

    public static ShareMgr getInst() {
        return INST;
    }

    /** The game's activity, from which the platform apps are started. */
    public void init(Activity activity) {
        this.activity = activity;
    }

    public void setShareEndListener(OnShareEndListener listener) {
        this.listener = listener;
    }

    /** The app key of a platform, sent along with each share to it. */
    public void updateApi(String key, String platform) {
        keys.put(platform, key);
    }

    public void share(ShareArgs args, String platform) {
        String app = APPS.get(platform);
        try {
            activity.getPackageManager().getPackageInfo(app, 0);
        } catch (PackageManager.NameNotFoundException e) {
            end(platform, RESULT_FAILED, args, platform + " is not installed");
            return;
        }
        Intent intent = new Intent(Intent.ACTION_SEND).setPackage(app).setType("text/plain")
            .putExtra(Intent.EXTRA_SUBJECT, (String) args.getValue("title"))
            .putExtra(Intent.EXTRA_TEXT, (String) args.getValue("text"))
            .putExtra("url", (String) args.getValue("url"))
            .putExtra("to_blog", (String) args.getValue("to_blog"))
            .putExtra("app_key", keys.get(platform));
        if (args.getValue("img_data") != null) {
            intent.setType("image/*")
                .putExtra("img_data", (Parcelable) args.getValue("img_data"))
                .putExtra("thumb_data", (Parcelable) args.getValue("thumb_data"));
        }
        pending.put(platform, args);
        activity.startActivity(intent);
    }

    /** The platform app's answer, as its callback activity received it. */
    public void onResponse(String platform, Intent answer) {
        ShareArgs args = pending.remove(platform);
        end(platform, answer.getIntExtra(EXTRA_RESULT, RESULT_FAILED), args != null ? args : new ShareArgs(),
            answer.getStringExtra(EXTRA_FAIL_MSG));
    }

    private void end(String platform, int result, ShareArgs args, String failMsg) {
        args.setValue(ShareArgs.FAIL_MSG, failMsg);
        if (listener != null) {
            listener.onShareEnd(platform, result, args);
        }
    }
}
