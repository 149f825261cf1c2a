package com.pribevan.mars.core.view;

import android.graphics.Canvas;

import com.pribevan.mars.core.common.utils.UjLog;

/**
 * Something drawn on a surface; a surface draws its boards in the order they were added.
 */
public abstract class DrawingBordBase
{
    public abstract void Draw(Canvas canvas);

    /**
     * Boards that take messages override this; the default only logs a warning.
     */
    public void DoMessage(int message, MsgBody data)
    {
        UjLog.LogWarn("!!!None process message");
    }
}
