package com.pribevan.mars.view.bord;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.pribevan.mars.core.view.DrawingBordBase;

/**
 * Test board: a blue square beside the first board's ball.
 */
public class Test2DrawingBoard extends DrawingBordBase {
    private final Paint _paint = new Paint();

    public Test2DrawingBoard() {
        _paint.setColor(Color.BLUE);
    }

    @Override
    public void Draw(Canvas canvas) {
        // This covers x 120 to 200 and y 20 to 100: an 80-pixel square on the ball's rows,
        // starting 20 pixels right of its edge.
        canvas.drawRect(120, 20, 200, 100, _paint);
    }
}
