/*
 * Dumps a view tree to standard output and renders a view into a PNG under target, so each example
 * can show what a window holds. print walks the tree depth first, adding two spaces of indent per
 * level. png draws the view into a bitmap at its laid-out size.
 */
package examples;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

/** What a host example shows: each view by resource name with its text and state, and a PNG of the window. */
public final class Screen {

    private Screen() {
    }

    public static void print(String title, View root) {
        System.out.println("== " + title);
        print(root, "  ");
    }

    private static void print(View v, String indent) {
        StringBuilder line = new StringBuilder(indent).append(v.getClass().getSimpleName());
        if (v.getId() != View.NO_ID) {
            try {
                // Ids with no resource entry make getResourceEntryName throw; the exception is
                // swallowed and the line simply has no name.
                line.append(" #").append(v.getResources().getResourceEntryName(v.getId()));
            } catch (Exception e) {
                // a framework view without a name of ours
            }
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            line.append(" \"").append(((TextView) v).getText()).append('"');
        }
        // Any visibility other than VISIBLE or GONE prints as invisible.
        line.append(v.getVisibility() == View.VISIBLE ? " visible" : v.getVisibility() == View.GONE ? " gone" : " invisible");
        line.append(v.isEnabled() ? " enabled" : " disabled");
        // Unnamed layouts that are not text views print no line of their own, but their children
        // are still visited.
        if (v.getId() != View.NO_ID || v instanceof TextView || !(v instanceof ViewGroup)) {
            System.out.println(line);
        }
        // The children of a group that is gone or invisible are skipped entirely.
        if (v instanceof ViewGroup && v.getVisibility() == View.VISIBLE) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                print(g.getChildAt(i), indent + "  ");
            }
        }
    }

    /** Draws the view (a window's decor view) into target/NAME.png. */
    public static File png(String name, View root) throws Exception {
        // Sizes are at least 1 because createBitmap rejects zero; a 0x0 view that has not been
        // laid out gives a 1x1 PNG.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory, so the target folder must already exist
        // or the stream throws.
        File file = new File("target", name + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("wrote " + file.getPath() + " (" + bitmap.getWidth() + "x" + bitmap.getHeight() + ")");
        return file;
    }
}
