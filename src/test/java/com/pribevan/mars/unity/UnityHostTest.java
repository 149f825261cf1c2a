/*
 * Checks the path from Mars to Unity. Messages sent through MarsMain and through the web frame
 * must reach UnityPlayer as calls to MarsObject.MsgReceiver, with parts joined by "@@@" and
 * arguments by "###". Opening frames through MarsPlatform must swap the web and main frames.
 */
package com.pribevan.mars.unity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.widget.EditText;

import com.pribevan.mars.R;
import com.pribevan.mars.core.MarsMain;
import com.pribevan.mars.platform.MarsPlatform;
import com.pribevan.mars.view.ViewMgr;
import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class UnityHostTest {

    @Before
    public void unityCreatesThePlugin() {
        // Builds the plugin on a plain Activity, as Unity would, before frames are cleared and the
        // recorded messages are emptied.
        new UnityPlugin(Robolectric.buildActivity(Activity.class).setup().get());
        ViewMgr.Instance().SendMessageToViewMgr(ViewMgr.MESSAGE_DELETE_ALL_FRAME, null);
        ShadowLooper.idleMainLooper();
        UnityPlayer.received.clear();
    }

    @Test
    public void messagesReachMarsObjectJoinedWithTheDelimiters() {
        MarsMain.Instance().SendMessage("2", "3", new String[] { "a", "b", "c" });
        // The first two parts are joined with "@@@" and the arguments with "###"; with no
        // arguments the string still ends in "@@@".
        MarsMain.Instance().SendMessage("1", "10", new String[0]);
        assertEquals(Arrays.asList("MarsObject.MsgReceiver: 2@@@3@@@a###b###c", "MarsObject.MsgReceiver: 1@@@10@@@"),
                UnityPlayer.received);
    }

    @Test
    public void webFrameSendsToUnityAndMainFrameReplacesIt() {
        MarsPlatform.UnityFC_OpenWebFrame();
        ShadowLooper.idleMainLooper();
        Dialog web = ViewMgr.Instance().GetFrameById(3);
        assertTrue(web.isShowing());
        ((EditText) web.findViewById(R.id.editText)).setText("hi");
        web.findViewById(R.id.buttonSendMsgToUnity).performClick();
        // The typed text is sent with "1" and "0" as the first two parts.
        assertEquals(Arrays.asList("MarsObject.MsgReceiver: 1@@@0@@@hi"), UnityPlayer.received);

        MarsPlatform.UnityFC_OpenMainFrame();
        ShadowLooper.idleMainLooper();
        // Opening the main frame removes the web frame and hides its dialog.
        assertFalse(ViewMgr.Instance().IsExistFrame(3) || web.isShowing());
        assertTrue(ViewMgr.Instance().GetFrameById(1).isShowing());
    }
}
