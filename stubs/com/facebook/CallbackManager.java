/*
 * Stand-in for the Facebook SDK (sign-in and social service, which cannot be had here): only the
 * members Mars calls. It routes an activity result to the callback registered for its request
 * code: an answer of the Facebook screen is read into the caller's result, anything else is a
 * cancel.
 */
package com.facebook;

import android.app.Activity;
import android.content.Intent;

import java.util.HashMap;
import java.util.Map;

public class CallbackManager {
    /** Reads the Facebook screen's answer into the result a callback gets. */
    public interface ResultReader<RESULT> {
        RESULT read(Intent data);
    }

    private final Map<Integer, Route<?>> mRoutes = new HashMap<Integer, Route<?>>();

    public static class Factory {
        public static CallbackManager create() {
            return new CallbackManager();
        }
    }

    /** Used by the stand-in's login manager and dialogs. */
    public <RESULT> void register(int requestCode, FacebookCallback<RESULT> callback, ResultReader<RESULT> reader) {
        mRoutes.put(requestCode, new Route<RESULT>(callback, reader));
    }

    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        Route<?> route = mRoutes.get(requestCode);
        if (route == null)
            return false;

        // This stub never calls onError, unlike the SDK, which reports failures through it.
        if (resultCode == Activity.RESULT_OK && data != null)
            route.succeed(data);
        else
            route.callback.onCancel();
        return true;
    }

    private static final class Route<RESULT> {
        final FacebookCallback<RESULT> callback;
        final ResultReader<RESULT> reader;

        Route(FacebookCallback<RESULT> callback, ResultReader<RESULT> reader) {
            this.callback = callback;
            this.reader = reader;
        }

        void succeed(Intent data) {
            callback.onSuccess(reader.read(data));
        }
    }
}
