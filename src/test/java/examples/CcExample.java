package examples;

import android.app.Activity;
import android.view.View;

import com.netease.cc.CcHost;
import com.netease.hzhyhmt.common.CCRecorder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import servers.CcServer;

/**
 * The NeoX game's part (the host): in its activity it registers the CC recorder and shows the
 * floating record bar for its game id. Run: mvn -q test-compile exec:exec@cc
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CcExample {

    @Test
    public void showRecordBar() throws Exception {
        // The server is started before the game activity registers the recorder, and it is stopped
        // only at the end.
        CcHost.startServer(CcServer.DEFAULT_PORT);
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        CCRecorder recorder = new CCRecorder(game);
        recorder.regist();
        recorder.show("1001");
        // The bar is taken from CcHost, not from the activity's views, before it is printed.
        View bar = CcHost.waitForBar();
        Screen.print("CC record bar (game 1001)", bar);
        Screen.png("cc-record-bar", bar);
        CcHost.stop();
    }
}
