/*
 * Stand-in for Unity's UnityPlayer (the Unity host, which cannot be had here): a message for a
 * game object is recorded and logged under the tag "UnityPlayer" as "object.method: message".
 */
package com.unity3d.player;

import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class UnityPlayer {
    /** The messages the game objects received, oldest first, as "object.method: message". */
    public static final List<String> received = Collections.synchronizedList(new ArrayList<String>());

    /**
     * Logged only; no game object gets it.
     */
    public static void UnitySendMessage(String gameObject, String methodName, String message) {
        received.add(gameObject + "." + methodName + ": " + message);
        Log.i("UnityPlayer", gameObject + "." + methodName + ": " + message);
    }
}
