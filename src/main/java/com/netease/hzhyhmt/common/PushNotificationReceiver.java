/*
 * Forwards each newly assigned push device id to native code; notification messages get only the
 * base class handling.
 */
package com.netease.hzhyhmt.common;

import android.content.Context;

import com.netease.neox.NativeInterface;
import com.netease.push.utils.NotifyMessage;
import com.netease.pushclient.PushClientReceiver;

public class PushNotificationReceiver extends PushClientReceiver {

    @Override
    public void onGetNewDevId(Context context, String devId) {
        NativeInterface.NativeOnRegisterPushService(devId);
    }

	@Override
	public void onReceiveNotifyMessage(Context context, NotifyMessage notifyMessage) {
		super.onReceiveNotifyMessage(context, notifyMessage);
	}
	
}
