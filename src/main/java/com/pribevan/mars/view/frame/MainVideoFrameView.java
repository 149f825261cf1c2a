/*
 * Ties the background VideoView to the frame's lifecycle: it starts playing when shown, pauses
 * when hidden and stops playback when the frame is destroyed.
 */
package com.pribevan.mars.view.frame;

import android.widget.VideoView;

import com.pribevan.mars.core.view.FrameViewBase;

/**
 * Test frame with a full-screen VideoView (OpenTestVideoView); it plays while shown.
 */
public class MainVideoFrameView extends FrameViewBase {
    VideoView _video = null;

    public MainVideoFrameView() {
        super("mainvideo");

        _video = (VideoView) GetComponent("backgroundvideo");
    }

    @Override
    public boolean IsProtected() {
        return false;
    }

    @Override
    public void DoVisible() {
        _video.start();
    }

    @Override
    public void DoHide() {
        // Pausing keeps the playback position, so the next DoVisible resumes from there rather
        // than restarting.
        _video.pause();
    }

    @Override
    public void DoDestroy() {
        _video.stopPlayback();
    }
}
