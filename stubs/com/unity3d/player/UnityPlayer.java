/*
 * Stand-in for Unity's UnityPlayer (the Unity host, which cannot be had here): a message for a
 * game object is logged under the tag "UnityPlayer" as "object.method: message".
 */
package com.unity3d.player;

import android.util.Log;

public class UnityPlayer {
    public static void UnitySendMessage(String gameObject, String methodName, String message) {
        Log.i("UnityPlayer", gameObject + "." + methodName + ": " + message);
    }
}
