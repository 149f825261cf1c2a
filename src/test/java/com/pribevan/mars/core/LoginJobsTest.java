package com.pribevan.mars.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.pribevan.mars.MainActivity;
import com.pribevan.mars.core.common.Prefs;
import com.pribevan.mars.core.common.utils.WaitProgress;
import com.pribevan.mars.stub.GameServer;
import com.pribevan.mars.view.ViewMgr;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * The Mars login and account jobs (M4-M10, M18) through the frames and NetMgr, against the stand-in
 * game server started in-process.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginJobsTest {

    private MainActivity activity;
    private LoginMgr login;

    @Before
    public void start() throws Exception {
        GameServer.start();
        // The spinner dialog and the Prefs singleton keep the first activity they met: start both afresh.
        Field spinner = WaitProgress.class.getDeclaredField("_connectionProgress");
        spinner.setAccessible(true);
        spinner.set(null, null);
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        new Prefs(activity);
        login = LoginMgr.Instance();
        login.SetIsUJLoginUI(false);
        ViewMgr.Instance().SendMessageToViewMgr(ViewMgr.MESSAGE_DELETE_ALL_FRAME, null);
        ShadowLooper.idleMainLooper();
    }

    static void await(BooleanSupplier done) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 15000; !done.getAsBoolean(); Thread.sleep(20)) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            ShadowLooper.idleMainLooper();
        }
    }

    /** Whether the host (MainActivity's callbacks) logged that line. */
    static boolean host(String line) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Mars"))
            if (item.msg.contains(line))
                return true;
        return false;
    }

    private View view(int frame, String name) {
        Dialog d = ViewMgr.Instance().GetFrameById(frame);
        return d.findViewById(activity.getResources().getIdentifier(name, "id", activity.getPackageName()));
    }

    private void click(int frame, String name) {
        view(frame, name).performClick();
        ShadowLooper.idleMainLooper();
    }

    private String text(String name) {
        return activity.getString(activity.getResources().getIdentifier(name, "string", activity.getPackageName()));
    }

    private boolean shown(int frame) {
        Dialog d = ViewMgr.Instance().GetFrameById(frame);
        return d != null && d.isShowing();
    }

    @Test
    public void oneClickLoginFromFrame109ThenStartGame() throws Exception {
        MainActivity._androidPlugin.OpenLoginUJAccountPanel();
        ShadowLooper.idleMainLooper();
        click(109, "login_quick");
        assertTrue(ShadowToast.showedToast(text("NotCheckProvision")));
        ((CheckBox) view(109, "provision")).setChecked(true);
        click(109, "login_quick");
        await(() -> shown(110));
        assertNotNull(login.GetAccessToken());
        assertNotNull(login.GetLoginSession());
        assertNotNull(login.GetPassKey());
        assertEquals(login.GetPlayerID(), ((TextView) view(110, "acc")).getText().toString());
        assertEquals(8, ((TextView) view(110, "pwd")).getText().length());

        String[] sent = { login.GetAccessToken(), login.GetLoginSession(), login.GetPassKey() };
        click(110, "startGame");
        assertTrue(host("doMsgProcessDelegateSuccess : " + java.util.Arrays.toString(sent)));
        assertTrue(ShadowToast.showedToast(text("LoginSuccess")));
        assertFalse(ViewMgr.Instance().IsExistFrame(110));
        await(() -> ShadowToast.showedToast(text("SettingNicknameFinish")));
    }
}
