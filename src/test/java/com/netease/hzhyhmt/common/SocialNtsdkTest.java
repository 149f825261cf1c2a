/*
 * Tests SocialNtsdk's sharing. social() registers the given package names with the shadow package
 * manager, then builds and initializes a SocialNtsdk on the test activity. Each share either
 * starts an intent to the installed app or reports at once, and the callback activities report the
 * app's answer as NativeOnShareEnd(platform, success, message). By the assertions, YXEntryActivity
 * reports platform 1, WBShareActivity 2, WXEntryActivity and SOCIAL_WEIXIN 3, and SOCIAL_FACEBOOK
 * 4.
 */
package com.netease.hzhyhmt.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;

import com.netease.hzhyhmt.common.wbapi.WBShareActivity;
import com.netease.hzhyhmt.common.wxapi.WXEntryActivity;
import com.netease.hzhyhmt.common.yxapi.YXEntryActivity;
import com.netease.neox.NativeInterface;
import com.netease.ntsharesdk.ShareMgr;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SocialNtsdkTest {

    private Activity game;

    @Before
    public void setUp() {
        game = Robolectric.buildActivity(Activity.class).setup().get();
        // ShareMgr's singleton is given the activity before any SocialNtsdk is built.
        ShareMgr.getInst().init(game);
        NativeInterface.received.clear();
    }

    private SocialNtsdk social(String... installed) {
        for (String app : installed) {
            PackageInfo info = new PackageInfo();
            info.packageName = app;
            // The packages are installed before initialize() runs; the tests only check
            // hasShareApp after both have happened.
            shadowOf(game.getPackageManager()).installPackage(info);
        }
        SocialNtsdk social = new SocialNtsdk(game);
        social.initialize();
        return social;
    }

    @Test
    public void shareGoesToTheInstalledAppAndItsAnswerToTheEngine() throws Exception {
        SocialNtsdk social = social("com.tencent.mm");
        assertTrue(social.hasShareApp(SocialNtsdk.SOCIAL_WEIXIN));
        assertFalse(social.hasShareApp(SocialNtsdk.SOCIAL_YIXIN));
        // Facebook is reported available even though no package was installed for it.
        assertTrue(social.hasShareApp(SocialNtsdk.SOCIAL_FACEBOOK));
        File image = new File(game.getCacheDir(), "shot.jpg");
        try (FileOutputStream out = new FileOutputStream(image)) {
            // A 1600x900 image. The sent intent carries it as img_data scaled to 1280 wide, with a
            // 100-wide thumb_data.
            Bitmap.createBitmap(1600, 900, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 80, out);
        }
        social.updateApi(SocialNtsdk.SOCIAL_WEIXIN, "wx-key");
        assertTrue(social.shareToFriend(SocialNtsdk.SOCIAL_WEIXIN, "Come", "http://127.0.0.1/g", image.getPath(), true, "Level 10"));

        Intent sent = shadowOf(game).getNextStartedActivity();
        assertEquals("com.tencent.mm", sent.getPackage());
        // EXTRA_TEXT holds the last argument, url holds the link, to_blog is "1" from the true
        // flag, and app_key comes from updateApi.
        assertEquals("Level 10 http://127.0.0.1/g 1 wx-key", sent.getStringExtra(Intent.EXTRA_TEXT) + " " + sent.getStringExtra("url")
            + " " + sent.getStringExtra("to_blog") + " " + sent.getStringExtra("app_key"));
        assertEquals(1280, sent.<Bitmap>getParcelableExtra("img_data").getWidth());
        assertEquals(100, sent.<Bitmap>getParcelableExtra("thumb_data").getWidth());
        // A success answer to WXEntryActivity gives the first report, NativeOnShareEnd(3, 1, ),
        // with an empty message.
        Robolectric.buildActivity(WXEntryActivity.class, new Intent().putExtra(ShareMgr.EXTRA_RESULT, ShareMgr.RESULT_SUCCESS)).setup();

        social.shareToFriend(SocialNtsdk.SOCIAL_FACEBOOK, "Come", "http://127.0.0.1/g", null, false, "Level 10");
        // The Facebook share with no image reports platform 4 with success 0 and no message, after
        // the Weixin report.
        assertEquals("[NativeOnShareEnd(3, 1, ), NativeOnShareEnd(4, 0, )]", NativeInterface.received.toString());
    }

    @Test
    public void eachCallbackActivityIsDeclaredAndEndsItsPlatformsShare() throws Exception {
        social();
        Class<?>[] entries = {YXEntryActivity.class, WBShareActivity.class, WXEntryActivity.class};
        for (int i = 0; i < entries.length; i++) {
            // The manifest must declare each callback activity as exported.
            assertTrue(game.getPackageManager().getActivityInfo(new ComponentName(game, entries[i]), 0).exported);
            Intent answer = new Intent().putExtra(ShareMgr.EXTRA_RESULT, ShareMgr.RESULT_FAILED).putExtra(ShareMgr.EXTRA_FAIL_MSG, "denied");
            assertTrue(Robolectric.buildActivity(entries[i].asSubclass(Activity.class), answer).setup().get().isFinishing());
            // The entries report platforms 1, 2 and 3 in array order, each passing on the failure
            // message "denied".
            assertEquals("NativeOnShareEnd(" + (i + 1) + ", 0, denied)", NativeInterface.received.get(i));
        }
    }

    @Test
    public void shareWithNoAppInstalledFails() {
        SocialNtsdk social = social();
        assertFalse(social.hasShareApp(SocialNtsdk.SOCIAL_WEIXIN));
        // For a known platform whose app is missing, shareToFriend still returns true and reports
        // the failure to the engine. The unknown platform 9 returns false and adds no report, and
        // neither call starts an activity.
        assertTrue(social.shareToFriend(SocialNtsdk.SOCIAL_WEIXIN, "Come", "http://127.0.0.1/g", null, false, "Level 10"));
        assertFalse(social.shareToFriend(9, "Come", "http://127.0.0.1/g", null, false, "Level 10"));
        assertNull(shadowOf(game).getNextStartedActivity());
        assertEquals("[NativeOnShareEnd(3, 0, Weixin is not installed)]", NativeInterface.received.toString());
    }
}
