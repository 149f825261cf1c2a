/*
 * Tests ImagePicker end to end under Robolectric, playing the part Android would take after the
 * picker's dialog. setUp writes a 400x300 blue JPEG into the cache dir and points the "NeoXRoot"
 * preference at the files dir. pick() then runs execute and presses a dialog button, and each test
 * feeds onActivityResult the answers the gallery and the crop screen would give. The picker's
 * reports are read from NativeInterface.received. Each test clears that list first, and
 * assertResult removes its oldest entry, so the assertions must come in the order the picker
 * reported.
 */
package com.netease.hzhyhmt.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;

import com.netease.neox.NativeInterface;
import com.soundcloud.android.crop.Crop;
import com.soundcloud.android.crop.CropImageActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImagePickerTest {

    private Activity game;
    private Uri photo;

    @Before
    public void setUp() throws Exception {
        game = Robolectric.buildActivity(Activity.class).setup().get();
        // assertResult expects the saved files under this root's res/picked_img, so the root must
        // be stored before any pick runs.
        game.getSharedPreferences("neox_config", 0).edit().putString("NeoXRoot", game.getFilesDir().getPath()).commit();
        NativeInterface.received.clear();
        File file = new File(game.getCacheDir(), "photo.jpg");
        // The photo is 4:3 and larger than both requested sizes, which are 2:1. The exact-size
        // checks in assertPicked can only pass if the picker changes both its size and its shape.
        Bitmap bitmap = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        new Canvas(bitmap).drawColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        photo = Uri.fromFile(file);
    }

    private ImagePicker pick(boolean crop, int button) {
        ImagePicker picker = new ImagePicker(game);
        // The first pair (64x32) is the small image and the second (200x100) the big one, matching
        // call[2] and call[3] in assertResult. The idle above lets the dialog appear; this one
        // runs whatever the click posted.
        picker.execute(64, 32, 200, 100, crop);
        ShadowLooper.idleMainLooper();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        // Runs whatever the button click posted to the main looper, so its effects are in place
        // before the caller asserts.
        ShadowLooper.idleMainLooper();
        return picker;
    }

    private void assertPicked(int w, int h, String path) {
        BitmapFactory.Options size = new BitmapFactory.Options();
        // Reads only the header sizes into outWidth and outHeight, without decoding the pixels.
        size.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, size);
        assertEquals(w + "x" + h, size.outWidth + "x" + size.outHeight);
    }

    private void assertResult(int code, boolean files) {
        // Splitting on runs of parentheses, commas and spaces turns "NativeOnPickResult(c, s, b)"
        // into [NativeOnPickResult, c, s, b]: the name, the code, the small path and the big path.
        // Removing index 0 consumes one report.
        String[] call = NativeInterface.received.remove(0).split("[(), ]+");
        assertEquals("NativeOnPickResult " + code, call[0] + " " + call[1]);
        if (files) {
            assertTrue(call[2].startsWith(game.getFilesDir() + "/res/picked_img/") && call[2].endsWith("_small.jpg"));
            assertPicked(64, 32, call[2]);
            assertPicked(200, 100, call[3]);
        } else {
            // On cancel or failure, both paths are reported as the text null.
            assertEquals("null null", call[2] + " " + call[3]);
        }
    }

    @Test
    public void pickedImageIsCroppedAndScaledIntoSmallAndBig() throws Exception {
        // The neutral button starts the gallery pick, which the next line checks through its
        // ACTION_GET_CONTENT action.
        ImagePicker picker = pick(true, DialogInterface.BUTTON_NEUTRAL);
        assertEquals(Intent.ACTION_GET_CONTENT, shadowOf(game).getNextStartedActivity().getAction());
        picker.onActivityResult(Crop.REQUEST_PICK, Activity.RESULT_OK, new Intent().setData(photo));
        // The crop screen is built from the intent the picker started after the pick result, so it
        // runs with whatever the picker asked for.
        CropImageActivity crop = Robolectric.buildActivity(CropImageActivity.class, shadowOf(game).getNextStartedActivity()).setup().get();
        // Done does nothing until the crop frame is up (a background job); the player taps until it takes.
        for (int i = 0; i < 500 && !crop.isFinishing(); i++) {
            crop.findViewById(com.soundcloud.android.crop.R.id.btn_done).performClick();
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        ShadowActivity cropped = shadowOf(crop);
        // Hands the crop screen's result code and intent back to the picker, as Android would on
        // return.
        picker.onActivityResult(Crop.REQUEST_CROP, cropped.getResultCode(), cropped.getResultIntent());
        assertResult(ImagePicker.PICK_OK, true);

        // Without crop, the REQUEST_PICK result alone leads to saved files, and no crop screen is
        // started.
        picker = pick(false, DialogInterface.BUTTON_NEUTRAL);
        picker.onActivityResult(Crop.REQUEST_PICK, Activity.RESULT_OK, new Intent().setData(photo));
        assertResult(ImagePicker.PICK_OK, true);
    }

    @Test
    public void pickCancelledOrFailedReportsItsCode() {
        // The negative button reports a cancel at once, with no activity result involved.
        pick(true, DialogInterface.BUTTON_NEGATIVE);
        assertResult(ImagePicker.PICK_CANCEL, false);
        ImagePicker picker = pick(true, DialogInterface.BUTTON_NEUTRAL);
        // Each onActivityResult call must produce exactly one report, since each assertResult
        // consumes one entry. A crop failure (Crop.RESULT_ERROR) maps to PICK_SAVE_FAIL, not to
        // cancel.
        picker.onActivityResult(Crop.REQUEST_PICK, Activity.RESULT_CANCELED, null);
        assertResult(ImagePicker.PICK_CANCEL, false);
        picker.onActivityResult(Crop.REQUEST_CROP, Activity.RESULT_CANCELED, null);
        assertResult(ImagePicker.PICK_CANCEL, false);
        picker.onActivityResult(Crop.REQUEST_CROP, Crop.RESULT_ERROR, null);
        assertResult(ImagePicker.PICK_SAVE_FAIL, false);
    }
}
