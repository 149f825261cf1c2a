/*
 * Stand-in for the NetEase push client's receiver: the push service broadcasts a new device id or a
 * notify message to the game's subclass (declared in the manifest for the actions below), which gets
 * them in onGetNewDevId and onReceiveNotifyMessage; by default a message is shown as a notification.
 */
package com.netease.pushclient;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.netease.push.utils.NotifyMessage;

public class PushClientReceiver extends BroadcastReceiver {

    public static final String ACTION_NEW_DEVID = "com.netease.pushclient.NEW_DEVID";
    public static final String ACTION_MESSAGE = "com.netease.pushclient.MESSAGE";
    public static final String EXTRA_DEVID = "devid";
    public static final String EXTRA_TITLE = "title";
    public static final String EXTRA_MSG = "msg";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (ACTION_NEW_DEVID.equals(intent.getAction())) {
            onGetNewDevId(context, intent.getStringExtra(EXTRA_DEVID));
        } else if (ACTION_MESSAGE.equals(intent.getAction())) {
            onReceiveNotifyMessage(context, new NotifyMessage(intent.getStringExtra(EXTRA_TITLE), intent.getStringExtra(EXTRA_MSG)));
        }
    }

    public void onGetNewDevId(Context context, String devId) {
    }

    public void onReceiveNotifyMessage(Context context, NotifyMessage message) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.createNotificationChannel(new NotificationChannel("push", "Push", NotificationManager.IMPORTANCE_DEFAULT));
        manager.notify(message.hashCode(), new Notification.Builder(context, "push")
            .setSmallIcon(android.R.drawable.stat_notify_chat)
            .setContentTitle(message.getTitle())
            .setContentText(message.getMsg())
            .build());
    }
}
