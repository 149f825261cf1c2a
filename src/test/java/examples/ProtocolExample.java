/*
 * Shows ProtocolDialog for uid player-1001 in a bare activity, using a generated agreement page.
 * It then prints the dialog's view tree and writes the window to a PNG.
 */
package examples;

import android.app.Activity;
import android.app.Dialog;

import com.netease.ntunisdk.base.protocol.view.ProtocolDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * The unisdk's part (the host): it shows the user agreement for a uid in the game's activity.
 * Run: mvn -q test-compile exec:exec@protocol
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProtocolExample {

    @Test
    public void showAgreement() throws Exception {
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        StringBuilder html = new StringBuilder("<h3>User Agreement</h3>");
        // Adds 40 numbered paragraphs after the heading; for i = 3 it appends "<p>3. The player
        // agrees to the terms of this game and its services.</p>".
        for (int i = 1; i <= 40; i++) {
            html.append("<p>").append(i).append(". The player agrees to the terms of this game and its services.</p>");
        }
        new ProtocolDialog(game, "player-1001").show(html.toString(), false);
        // Lets the dialog's posted showing and layout finish before the latest dialog is read
        // back.
        ShadowLooper.idleMainLooper();
        Dialog dialog = ShadowDialog.getLatestDialog();
        Screen.print("protocol dialog (uid player-1001)", dialog.getWindow().getDecorView());
        Screen.png("protocol-dialog", dialog.getWindow().getDecorView());
    }
}
