/*
 * Checks that OpenTestVideoView, called on MainActivity's static plugin after setup, makes frame
 * 107 the current frame, that it is showing, and that its background video view is shown.
 */
package com.pribevan.mars.view.frame;

import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.VideoView;

import com.pribevan.mars.MainActivity;
import com.pribevan.mars.R;
import com.pribevan.mars.view.ViewMgr;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class MainVideoFrameViewTest {

    @Test
    public void openTestVideoViewShowsFrame107WithItsVideoView() {
        Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity._androidPlugin.OpenTestVideoView();
        // Opening the frame waits on the main looper, so the looper is idled before the frame is
        // read.
        ShadowLooper.idleMainLooper();
        Dialog frame = ViewMgr.Instance().GetCurrentFrame();
        assertTrue(frame == ViewMgr.Instance().GetFrameById(107) && frame.isShowing());
        assertTrue(((VideoView) frame.findViewById(R.id.backgroundvideo)).isShown());
    }
}
