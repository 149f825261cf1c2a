/*
 * Stand-in for the NeoX engine's side of the bridge (com.netease.neox.NativeInterface): in the game
 * these methods are native and hand the results to the engine; here each call is recorded and printed.
 */
package com.netease.neox;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class NativeInterface {

    /** The calls the engine received, oldest first, as "Name(arg, arg)". */
    public static final List<String> received = Collections.synchronizedList(new ArrayList<String>());

    public static void NativeOnInputFinish(String text) {
        receive("NativeOnInputFinish", text);
    }

    public static void NativeOnPickResult(int code, String small, String big) {
        receive("NativeOnPickResult", code, small, big);
    }

    public static void NativeOnShareEnd(int platform, int result, String reason) {
        receive("NativeOnShareEnd", platform, result, reason);
    }

    public static void NativeOnRegisterPushService(String devId) {
        receive("NativeOnRegisterPushService", devId);
    }

    private static void receive(String name, Object... args) {
        StringBuilder call = new StringBuilder(name).append('(');
        for (int i = 0; i < args.length; i++) {
            call.append(i == 0 ? "" : ", ").append(args[i]);
        }
        received.add(call.append(')').toString());
        System.out.println("NativeInterface." + call);
    }
}
