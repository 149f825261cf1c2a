/*
 * Lets the user pick an image from the gallery, optionally crops it, and writes two JPEG sizes for
 * native code. execute stores the target sizes and shows a chooser dialog. The host activity must
 * pass its results to onActivityResult. That method either starts the crop activity or goes on to
 * writeCrop, which scales and saves the small and big files. Each path that ends here reports one
 * of the PICK_ codes through NativeInterface.NativeOnPickResult, with both file paths only on
 * PICK_OK.
 */
package com.netease.hzhyhmt.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import com.netease.neox.NativeInterface;
import com.soundcloud.android.crop.Crop;

import java.io.File;
import java.io.FileOutputStream;

class ImagePicker {
    /**
     * These codes are the first argument of NativeOnPickResult.
     */
    static final int PICK_OK            = 0;
    static final int PICK_FAIL          = 1;
    static final int PICK_CANCEL        = 2;
    static final int PICK_RESCALE_FAIL  = 3;
    static final int PICK_SAVE_FAIL     = 4;

    private Activity m_activity     = null;
    private String m_pick_root      = null;
    private File m_captureFile      = null;
    private File m_cropFile         = null;
    private int m_small_w           = 0;
    private int m_small_h           = 0;
    private int m_big_w             = 0;
    private int m_big_h             = 0;
    private boolean m_need_crop     = false;

    private int REQUEST_CAPTURE;

    public ImagePicker(Activity activity) {
        m_activity = activity;
        // Picked images are saved under the root path read from the "neox_config" preferences.
        String app_root = m_activity.getSharedPreferences("neox_config", Context.MODE_PRIVATE).getString("NeoXRoot", null);
        m_pick_root = app_root + "/res/picked_img";
        File pickrootdir = new File(m_pick_root);
        if (!pickrootdir.exists()) {
            pickrootdir.mkdirs();
        }
        if (!m_activity.getCacheDir().exists()) {
            m_activity.getCacheDir().mkdirs();
        }
        // The capture request code comes from this object's hash, made non-negative.
        REQUEST_CAPTURE = Math.abs(this.hashCode());
        m_captureFile = new File(pickrootdir, "neox_capture.jpg");
        m_cropFile = new File(m_activity.getCacheDir(), "cropped");
    }

    /**
     * The sizes and crop flag are kept for writeCrop, which runs later from onActivityResult. The
     * method always returns true; the real outcome arrives through the native callback.
     */
    public boolean execute(int small_w, int small_h, int big_w, int big_h, boolean need_crop) {
        m_small_w = small_w;
        m_small_h = small_h;
        m_big_w = big_w;
        m_big_h = big_h;
        m_need_crop = need_crop;
        AlertDialog.Builder builder = new AlertDialog.Builder(m_activity)
            .setTitle(R.string.neox_pick_image)
            .setIcon(R.drawable.ic_launcher)
            .setCancelable(false)
            .setNeutralButton(R.string.neox_pick_from_library, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    // The library's pick request comes back to onActivityResult as
                    // Crop.REQUEST_PICK.
                    Crop.pickImage(m_activity);
                }
            })
            .setNegativeButton(R.string.neox_cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Cancelling the chooser reports PICK_CANCEL right away.
                    NativeInterface.NativeOnPickResult(PICK_CANCEL, null, null);
                }
            });
        m_activity.runOnUiThread(new Runnable() {
    		@Override
    		public void run() {
                // Files left from an earlier pick are removed before the dialog opens, so a stale
                // capture or crop is not read.
                if (m_cropFile.exists()) {
                    m_cropFile.delete();
                }
                if (m_captureFile.exists()) {
                    m_captureFile.delete();
                }
                AlertDialog dlg = builder.create();
                dlg.show();
    		}
        });
        return true;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CAPTURE) {
            if (resultCode == Activity.RESULT_OK) {
                if (m_captureFile.exists()) {
                    new Crop(Uri.fromFile(m_captureFile))
                    .output(Uri.fromFile(m_cropFile))
                    .start(m_activity);
                } else {
                    NativeInterface.NativeOnPickResult(PICK_FAIL, null, null);
                }
            } else if (resultCode == Activity.RESULT_CANCELED) {
                NativeInterface.NativeOnPickResult(PICK_CANCEL, null, null);
            } else {
                NativeInterface.NativeOnPickResult(PICK_FAIL, null, null);
            }
        }
        else if (requestCode == Crop.REQUEST_PICK) {
            if (resultCode == Activity.RESULT_OK)
            {
            	// When cropping is off, the picked image goes straight to writeCrop with no crop
            	// activity.
            	if(m_need_crop){
            		new Crop(data.getData())
            		.output(Uri.fromFile(m_cropFile))
            		.start(m_activity);
            	}else{
            		writeCrop(data.getData());
            	}
            }
            else if (resultCode == Activity.RESULT_CANCELED) {
                NativeInterface.NativeOnPickResult(PICK_CANCEL, null, null);
            } else {
                NativeInterface.NativeOnPickResult(PICK_FAIL, null, null);
            }
        }
        else if (requestCode == Crop.REQUEST_CROP) {
            if (resultCode == Activity.RESULT_OK) {
                Uri output = Crop.getOutput(data);
                writeCrop(output);
            } else if (resultCode == Activity.RESULT_CANCELED) {
                NativeInterface.NativeOnPickResult(PICK_CANCEL, null, null);
            } else {
                // Crop results other than OK or cancel are reported as a save failure.
                NativeInterface.NativeOnPickResult(PICK_SAVE_FAIL, null, null);
            }
        }
    }

    /**
     * Without cropping, the image is scaled straight to each target size, so its aspect may
     * change. With cropping, a centred region matching each target's aspect ratio is cut first.
     * For example, an 800x600 image and a 200x200 small size: 200*800 is not below 200*600, so
     * crop_w = 200*600/200 = 600, the x offset is (800-600)/2 = 100, and the 600x600 region is
     * scaled to 200x200.
     */
    private void writeCrop(Uri uri) {
        FileOutputStream os = null;
        try {
            Bitmap bitmap = MediaStore.Images.Media.getBitmap(this.m_activity.getContentResolver(), uri);
            // Both output names share the bitmap's hash in hex, so one pick gives a matching
            // _small/_big pair.
            String outputName = Integer.toHexString(bitmap.hashCode());
            File smallFile = new File(m_pick_root, outputName + "_small.jpg");
            File bigFile = new File(m_pick_root, outputName + "_big.jpg");
            int crop_w;
            int crop_h;
            int w = bitmap.getWidth();
            int h = bitmap.getHeight();
            crop_w = w;
            crop_h = h;
            Bitmap bitmapCropped = bitmap;
            if (m_need_crop) {
    			// The ratios are compared by cross-multiplying, which keeps integer arithmetic:
    			// the target is relatively wider when m_small_h*w < m_small_w*h.
    			if (m_small_h * w < m_small_w * h) {
    		    	crop_h = m_small_h * w / m_small_w;
    		    } else {
    		    	crop_w = m_small_w * h / m_small_h;
    		    }
    			bitmapCropped = Bitmap.createBitmap(bitmap, (w - crop_w) / 2, (h - crop_h) / 2, crop_w, crop_h);
            }
	    	bitmapCropped = Bitmap.createScaledBitmap(bitmapCropped, m_small_w, m_small_h, true);
            os = new FileOutputStream(smallFile);
            bitmapCropped.compress(Bitmap.CompressFormat.JPEG, 100, os);
            os.close();
            // The crop size is reset to the full image so that the big crop starts again from the
            // source.
            crop_w = w;
            crop_h = h;
            if (m_need_crop) {
    	    	if (m_big_h * w < m_big_w * h) {
    		    	crop_h = m_big_h * w / m_big_w;
    		    } else {
    		    	crop_w = m_big_w * h / m_big_h;
    		    }
    	    	bitmapCropped = Bitmap.createBitmap(bitmap, (w - crop_w) / 2, (h - crop_h) / 2, crop_w, crop_h);
            } else {
            	// The bitmap is loaded again from the uri.
            	bitmapCropped = MediaStore.Images.Media.getBitmap(this.m_activity.getContentResolver(), uri);
            }
            bitmapCropped = Bitmap.createScaledBitmap(bitmapCropped, m_big_w, m_big_h, true);
            os = new FileOutputStream(bigFile);
            bitmapCropped.compress(Bitmap.CompressFormat.JPEG, 100, os);
            NativeInterface.NativeOnPickResult(PICK_OK, smallFile.getAbsolutePath(), bigFile.getAbsolutePath());
        } catch (Exception err) {
            NativeInterface.NativeOnPickResult(PICK_SAVE_FAIL, null, null);
        } finally {
            if (os != null) {
                try { os.close(); } catch(Exception e) { e.printStackTrace(); }
            }
        }
    }

}
