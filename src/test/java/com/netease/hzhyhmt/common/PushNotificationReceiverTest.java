/*
 * Sends the push client's new-device-id broadcast to the app's own package, and checks that the id
 * reaches the engine as NativeOnRegisterPushService. NativeInterface.received is cleared first, so
 * the single entry must come from this broadcast.
 */
package com.netease.hzhyhmt.common;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.Intent;

import com.netease.neox.NativeInterface;
import com.netease.pushclient.PushClientReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class PushNotificationReceiverTest {

    @Test
    public void newDeviceIdReachesTheEngine() {
        NativeInterface.received.clear();
        Context app = RuntimeEnvironment.getApplication();
        // setPackage limits delivery to this app's receivers. The idle that follows lets the
        // delivery run before the list is read.
        app.sendBroadcast(new Intent(PushClientReceiver.ACTION_NEW_DEVID).setPackage(app.getPackageName()).putExtra(PushClientReceiver.EXTRA_DEVID, "dev-7"));
        ShadowLooper.idleMainLooper();
        assertEquals("[NativeOnRegisterPushService(dev-7)]", NativeInterface.received.toString());
    }
}
