package examples;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.netease.ntsharesdk.ShareMgr;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

/**
 * Stands for the NeoX game activity (the engine's host): it gives the engine's root folder, starts the
 * share SDK and forwards activity results to the engine's ImagePicker.
 */
public class NeoXGameActivity extends Activity {

    /** The engine's ImagePicker; its class is package-private, and the engine reaches it through JNI. */
    private Object imagePicker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // commit() writes at once, so NeoXRoot is stored before ShareMgr and the engine's helpers
        // run. Mode 0 is MODE_PRIVATE.
        getSharedPreferences("neox_config", 0).edit().putString("NeoXRoot", getFilesDir() + "/neox").commit();
        ShareMgr.getInst().init(this);
    }

    /** As the engine does: new ImagePicker(activity).execute(smallW, smallH, bigW, bigH, needCrop). */
    public void pickImage(int smallW, int smallH, int bigW, int bigH, boolean needCrop) throws Exception {
        // Looked up by name because the package-private class cannot be named from here.
        Constructor<?> create = Class.forName("com.netease.hzhyhmt.common.ImagePicker").getConstructor(Activity.class);
        create.setAccessible(true);
        // Each call replaces the previous picker, so only the latest one gets activity results.
        imagePicker = create.newInstance(this);
        Method execute = imagePicker.getClass().getMethod("execute", int.class, int.class, int.class, int.class, boolean.class);
        execute.setAccessible(true);
        execute.invoke(imagePicker, smallW, smallH, bigW, bigH, needCrop);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (imagePicker != null) {
            try {
                Method forward = imagePicker.getClass().getMethod("onActivityResult", int.class, int.class, Intent.class);
                forward.setAccessible(true);
                forward.invoke(imagePicker, requestCode, resultCode, data);
            } catch (ReflectiveOperationException e) {
                // onActivityResult cannot throw checked exceptions, so reflection failures are
                // rethrown unchecked.
                throw new IllegalStateException(e);
            }
        }
    }
}
