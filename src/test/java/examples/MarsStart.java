/*
 * Starts the game server and launches MainActivity, then prints the log lines tagged Mars. Finally
 * it prints the newest dialog's window as a view tree and saves it as a PNG.
 */
package examples;

import android.app.Dialog;

import com.pribevan.mars.MainActivity;
import com.pribevan.mars.stub.GameServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

/**
 * The program's start: the stand-in game server, then the launcher activity MainActivity, which opens
 * the demo frame (116).
 * Run: mvn -q test-compile exec:exec@start
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MarsStart {

    @Test
    public void start() throws Exception {
        GameServer.start();
        System.out.println("game server (stand-in): http://127.0.0.1:" + GameServer.PORT);
        Robolectric.buildActivity(MainActivity.class).setup();
        // Runs the posted work that opens the frame, so its dialog and its log lines exist before
        // they are read.
        ShadowLooper.idleMainLooper();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Mars")) {
            System.out.println("log: " + item.msg);
        }
        // Takes the most recently shown dialog, which is the frame the launch opened.
        Dialog dialog = ShadowDialog.getLatestDialog();
        Screen.print("Mars demo (frame 116, layout demo)", dialog.getWindow().getDecorView());
        Screen.png("mars-start", dialog.getWindow().getDecorView());
    }
}
