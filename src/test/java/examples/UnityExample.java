package examples;

import android.app.Activity;
import android.app.Dialog;
import android.widget.EditText;

import com.pribevan.mars.R;
import com.pribevan.mars.core.LoginMgr;
import com.pribevan.mars.platform.MarsPlatform;
import com.pribevan.mars.stub.GameServer;
import com.pribevan.mars.unity.UnityPlugin;
import com.pribevan.mars.view.ViewMgr;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

/**
 * Unity's part (the host): its player activity creates UnityPlugin, and the game's scripts call the
 * platform statics; the player's taps are played here too. Prints what UnityPlayer received.
 * Run: mvn -q test-compile exec:exec@unity
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UnityExample {

    @Test
    public void unityCallsThePlatform() throws Exception {
        // This activity stands for Unity's player activity; the game creates the plug-in with it.
        Activity player = Robolectric.buildActivity(Activity.class).setup().get();
        new UnityPlugin(player);

        // The web frame (3): the player types a line and taps "Send to Unity".
        MarsPlatform.UnityFC_OpenWebFrame();
        ShadowLooper.idleMainLooper();
        // After idling, the current frame is the web frame just opened.
        Dialog web = ViewMgr.Instance().GetCurrentFrame();
        Screen.print("web frame (3, layout webview)", web.getWindow().getDecorView());
        Screen.png("unity-web", web.getWindow().getDecorView());
        ((EditText) web.findViewById(R.id.editText)).setText("hello from the web frame");
        // The text is set before the tap, so that line is what goes to Unity.
        web.findViewById(R.id.buttonSendMsgToUnity).performClick();

        // The main frame (1).
        MarsPlatform.UnityFC_OpenMainFrame();
        ShadowLooper.idleMainLooper();
        Screen.print("main frame (1, layout main)", ViewMgr.Instance().GetCurrentFrame().getWindow().getDecorView());

        // A one-click login against the stand-in game server; its result comes back as message 1/"1".
        GameServer.start();
        LoginMgr.Instance().LoginByOneClickV2();
        // The login answer comes back asynchronously, so the main looper is idled every 20 ms
        // until UnityPlayer holds two messages or 15000 ms pass. On timeout, fewer messages are
        // printed.
        for (long end = System.currentTimeMillis() + 15000; UnityPlayer.received.size() < 2 && System.currentTimeMillis() < end; Thread.sleep(20)) {
            ShadowLooper.idleMainLooper();
        }
        GameServer.stop();

        System.out.println("== UnityPlayer received (MarsObject.MsgReceiver: platform@@@msg@@@v1###v2)");
        for (String message : UnityPlayer.received) {
            System.out.println("  " + message);
        }
    }
}
