/*
 * Starts MainActivity and tests the first dialog it shows: the demo frame. It checks that every
 * demo button is usable and that the version is logged under the tag "Mars". It also checks that
 * back asks for confirmation before quitting, and that the demo's login button opens frame 109
 * through ViewMgr. Ids are found by resource name in the app's package.
 */
package com.pribevan.mars;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Dialog;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.pribevan.mars.view.ViewMgr;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Each id must be shown, enabled, have a click listener and carry a non-empty label.
     */
    static final String[] DEMO_BUTTONS = { "login", "fbpost", "ipainit", "buy", "fbfriend", "report", "webbilling", "fbbind",
            "getRequestList", "getFBUserID" };

    private MainActivity activity;

    private View start() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        // The demo frame is a dialog, so its views live under the dialog's decor view.
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    private View view(View root, String name) {
        return root.findViewById(activity.getResources().getIdentifier(name, "id", activity.getPackageName()));
    }

    @Test
    public void startShowsTheDemoFrameWithItsButtonsAndLogsTheVersion() {
        View demo = start();
        for (String name : DEMO_BUTTONS) {
            Button b = (Button) view(demo, name);
            assertTrue(name, b.isShown() && b.isEnabled() && b.hasOnClickListeners() && b.getText().length() > 0);
        }
        boolean logged = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Mars")) {
            // Any one entry under "Mars" with exactly this message is enough.
            logged |= item.msg.equals("VERSION : 1.0.0");
        }
        assertTrue(logged);
    }

    @Test
    public void backAsksToQuit() {
        start();
        activity.onBackPressed();
        ShadowLooper.idleMainLooper();
        AlertDialog quit = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(quit.isShowing());
        assertEquals("確定要離開 ?", ((TextView) quit.findViewById(android.R.id.message)).getText().toString());
        assertEquals("確定", quit.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        assertEquals("取消", quit.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
        // The negative button closes only the question; the activity keeps running.
        quit.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(!quit.isShowing() && !activity.isFinishing());
    }

    @Test
    public void demoLoginOpensTheLoginPanel() {
        View demo = start();
        // All frames are removed first, so the login panel becomes the current frame. The demo
        // button is still reached through the root view kept from start().
        ViewMgr.Instance().SendMessageToViewMgr(ViewMgr.MESSAGE_DELETE_ALL_FRAME, null);
        ShadowLooper.idleMainLooper();
        view(demo, "login").performClick();
        ShadowLooper.idleMainLooper();
        Dialog panel = ViewMgr.Instance().GetCurrentFrame();
        assertTrue(ViewMgr.Instance().IsExistFrame(109) && panel.isShowing());
        assertTrue(view(panel.getWindow().getDecorView(), "login_quick").isShown());
    }
}
