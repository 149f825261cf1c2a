/*
 * Checks how ViewMgr switches frames under Robolectric. A plain switch removes the previous frame,
 * and a switch with true keeps it but hidden. The delete-all message removes every frame.
 */
package com.pribevan.mars.view;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.pribevan.mars.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class ViewMgrTest {

    @Test
    public void switchDestroysOrHidesTheOthersAndCloseAllEmpties() {
        Robolectric.buildActivity(MainActivity.class).setup();
        ViewMgr mgr = ViewMgr.Instance();
        // Clears the frames opened during the activity's setup, so the checks start from none.
        mgr.SendMessageToViewMgr(ViewMgr.MESSAGE_DELETE_ALL_FRAME, null);
        // ViewMgr works through the main looper, so the looper is idled before anything is
        // checked; otherwise the deletion would not have run yet.
        ShadowLooper.idleMainLooper();
        mgr.SwitchFrame(109);
        mgr.SwitchFrame(114);
        ShadowLooper.idleMainLooper();
        assertFalse(mgr.IsExistFrame(109));
        assertTrue(mgr.GetFrameById(114).isShowing());

        // Unlike the plain switch above, which removed frame 109, passing true keeps frame 114
        // alive but no longer showing.
        mgr.SwitchFrame(113, true);
        ShadowLooper.idleMainLooper();
        assertTrue(mgr.IsExistFrame(114) && !mgr.GetFrameById(114).isShowing());
        assertTrue(mgr.GetCurrentFrame() == mgr.GetFrameById(113) && mgr.GetFrameById(113).isShowing());

        mgr.SendMessageToViewMgr(ViewMgr.MESSAGE_DELETE_ALL_FRAME, null);
        ShadowLooper.idleMainLooper();
        assertFalse(mgr.IsExistFrame(113) || mgr.IsExistFrame(114));
    }
}
