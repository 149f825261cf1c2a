package com.netease.cc.record.floatwindow;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.netease.cc.record.floatwindow.util.FloatWindowUtil;
import com.netease.cc.record.util.IdentifierUtil;

/**
 * The floating record bar: an overlay window over whatever app is in front. Its title (the record
 * icon) stays; the buttons beside it shrink away and come back on a tap of the title.
 */
public class RecordFloatBarWindow extends FrameLayout {
    private final WindowManager mWindowManager;
    private final WindowManager.LayoutParams mParams;
    private final View mButtons;
    private boolean mAdded = false;

    @SuppressWarnings("deprecation")
    public RecordFloatBarWindow(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(IdentifierUtil.getLayoutId(context, "ccrecord__float_bar"), this);
        mButtons = findViewById(IdentifierUtil.getViewId(context, "ccrecord__layout_float_buttons"));
        mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // TYPE_PHONE is refused for apps from Android O on, which must use
        // TYPE_APPLICATION_OVERLAY. Both types need the overlay permission.
        int type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                : WindowManager.LayoutParams.TYPE_PHONE;
        // FLAG_NOT_FOCUSABLE leaves key input and focus with the app underneath. TRANSLUCENT lets
        // the bar's transparent parts show it through.
        mParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT, type,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        // Left-top gravity makes x and y offsets from the top-left corner. The bar starts at the
        // left edge a quarter down: a screen height of 1920 gives y 480.
        mParams.gravity = Gravity.LEFT | Gravity.TOP;
        mParams.y = FloatWindowUtil.getScreenHeight(context) / 4;
    }

    /** Adds the bar to the screen the first time, and makes it visible. */
    public void show() {
        setVisibility(View.VISIBLE);
        // The window manager rejects adding the same view twice, so it is added only once and
        // later calls only make it visible.
        if (!mAdded) {
            mWindowManager.addView(this, mParams);
            mAdded = true;
        }
    }

    /** Takes the bar off the screen. */
    public void remove() {
        // removeView on a view not added throws, hence the check.
        if (mAdded) {
            mWindowManager.removeView(this);
            mAdded = false;
        }
    }

    /** Shows the buttons when shrunk, shrinks when they show. */
    public void toggleShape() {
        mButtons.setVisibility(mButtons.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
    }

    /** Leaves only the title. */
    public void shrink() {
        mButtons.setVisibility(View.GONE);
    }
}
