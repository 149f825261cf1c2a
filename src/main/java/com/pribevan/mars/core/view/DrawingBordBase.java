package com.pribevan.mars.core.view;

import android.graphics.Canvas;

/**
 * Something drawn on a surface; a surface draws its boards in the order they were added.
 */
public abstract class DrawingBordBase
{
    public abstract void Draw(Canvas canvas);

    public void DoMessage(int message, MsgBody data)
    {
        System.out.println("!!!None process message");
    }
}
