package examples;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.widget.EditText;

import com.netease.hzhyhmt.common.InputView;
import com.netease.hzhyhmt.common.R;
import com.netease.hzhyhmt.common.SocialNtsdk;
import com.netease.neox.NativeInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The NeoX engine's part (the host): it calls the game helpers in its activity as it does from native
 * code; the player's taps and the gallery's answer are played here too. Prints what NativeInterface received.
 * Run: mvn -q test-compile exec:exec@neox
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NeoXExample {

    @Test
    public void engineCallsTheHelpers() throws Exception {
        // setup() runs onCreate, which stores the NeoXRoot preference and starts ShareMgr before
        // any helper below is called.
        NeoXGameActivity game = Robolectric.buildActivity(NeoXGameActivity.class).setup().get();

        // Text input for the player's name (type 3: letters and digits); the player types and taps OK.
        new InputView(game).show("Your name", 3, true);
        ShadowLooper.idleMainLooper();
        Dialog input = ShadowDialog.getLatestDialog();
        Screen.print("input view", input.getWindow().getDecorView());
        Screen.png("neox-input", input.getWindow().getDecorView());
        ((EditText) input.findViewById(R.id.edit_text)).setText("Hero42");
        // The text is set before the tap, so OK hands in "Hero42".
        input.findViewById(R.id.ok_button).performClick();

        // Pick an avatar (64x64 and 256x256, no crop); the player picks from the library, the gallery answers.
        game.pickImage(64, 64, 256, 256, false);
        ShadowLooper.idleMainLooper();
        // The cast expects the picker to show an AlertDialog; any other dialog throws
        // ClassCastException here.
        AlertDialog pick = (AlertDialog) ShadowDialog.getLatestDialog();
        Screen.print("image picker", pick.getWindow().getDecorView());
        pick.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        ShadowLooper.idleMainLooper();
        // The photo is written before receiveResult below, which returns its file Uri. At 400x300
        // it is larger than both sizes asked, 64x64 and 256x256.
        File photo = new File(game.getCacheDir(), "photo.jpg");
        Bitmap bitmap = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        new Canvas(bitmap).drawColor(Color.rgb(30, 120, 200));
        try (FileOutputStream out = new FileOutputStream(photo)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // This is null if the picker started no activity, and getAction then throws.
        Intent gallery = shadowOf(game).getNextStartedActivity();
        System.out.println("started " + gallery.getAction() + " " + gallery.getType());
        // Delivers the gallery answer to NeoXGameActivity.onActivityResult, which forwards it to
        // the picker.
        shadowOf(game).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));

        // Social: which apps are there, then a share to Weixin and one to Facebook.
        SocialNtsdk social = new SocialNtsdk(game);
        social.initialize();
        // Tries every app id from SOCIAL_YIXIN to SOCIAL_FACEBOOK inclusive.
        for (int app = SocialNtsdk.SOCIAL_YIXIN; app <= SocialNtsdk.SOCIAL_FACEBOOK; app++) {
            System.out.println("hasShareApp(" + social.getSharePlatform(app) + ") " + social.hasShareApp(app));
        }
        social.shareToFriend(SocialNtsdk.SOCIAL_WEIXIN, "Come and play", "http://127.0.0.1/game", null, false, "I reached level 10");
        social.shareToFriend(SocialNtsdk.SOCIAL_FACEBOOK, "Come and play", "http://127.0.0.1/game", null, false, "I reached level 10");
        // Idled so that calls queued on the main thread reach NativeInterface before it is
        // printed.
        ShadowLooper.idleMainLooper();

        System.out.println("== NativeInterface received");
        for (String call : NativeInterface.received) {
            System.out.println("  " + call);
        }
    }
}
