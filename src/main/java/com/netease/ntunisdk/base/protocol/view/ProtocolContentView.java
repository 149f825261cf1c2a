package com.netease.ntunisdk.base.protocol.view;

import android.content.Context;
import android.graphics.Canvas;
import android.text.StaticLayout;
import android.util.AttributeSet;
import android.view.View;

/**
 * Shows one page of the protocol text: ProtocolDialog cuts the text into pages and hands each
 * page's layout to this view, which draws it inside its padding.
 */
public class ProtocolContentView extends View {

    private ProtocolDialog mDialog;

    private StaticLayout mLayout;

    public ProtocolContentView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDialog(ProtocolDialog dialog) {
        this.mDialog = dialog;
    }

    /**
     * Redraws with the new page; the layout's width should fit inside the padding.
     */
    public void setLayout(StaticLayout layout) {
        this.mLayout = layout;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Nothing is drawn until a page is handed over.
        if (mLayout == null) {
            return;
        }
        // save and restore keep the padding shift from reaching later drawing on the same canvas.
        canvas.save();
        canvas.translate(getPaddingLeft(), getPaddingTop());
        mLayout.draw(canvas);
        canvas.restore();
    }
}
