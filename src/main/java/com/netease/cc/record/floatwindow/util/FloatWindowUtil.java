/*
 * Reads the default display's size in pixels through the window manager, building a new
 * DisplayMetrics on every call.
 */
package com.netease.cc.record.floatwindow.util;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

public class FloatWindowUtil {

    private static DisplayMetrics getMetrics(Context context) {
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // getMetrics on the default display can leave out system decorations such as the
        // navigation bar, so the height may be less than the physical screen.
        wm.getDefaultDisplay().getMetrics(dm);
        return dm;
    }

    public static int getScreenWidth(Context context) {
        return getMetrics(context).widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return getMetrics(context).heightPixels;
    }
}
