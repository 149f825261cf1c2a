package com.pribevan.mars.view.bord;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.pribevan.mars.core.view.DrawingBordBase;

/**
 * Test board: a red ball in the top left corner.
 */
public class Test1DrawingBoard extends DrawingBordBase {
    private final Paint _paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public Test1DrawingBoard() {
        _paint.setColor(Color.RED);
    }

    @Override
    public void Draw(Canvas canvas) {
        // Centre (60, 60) and radius 40 span 20 to 100 on both axes.
        canvas.drawCircle(60, 60, 40, _paint);
    }
}
