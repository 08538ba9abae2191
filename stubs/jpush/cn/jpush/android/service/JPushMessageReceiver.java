// Stand-in for the push SDK (cn.jpush.android, served by no registry): only what the app's
// receiver and service use. The SDK delivers a push as the broadcast
// cn.jpush.android.intent.RECEIVE_MESSAGE in the app's package category; its extra EXTRA_PUSH says
// what came ("arrived", "opened" or "message"), and onReceive hands it on to that callback.
package cn.jpush.android.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.jpush.android.api.CustomMessage;
import cn.jpush.android.api.NotificationMessage;

/**
 * The receiver the SDK hands its messages to; the app overrides the callbacks it needs.
 */
public abstract class JPushMessageReceiver extends BroadcastReceiver {
    public static final String EXTRA_PUSH = "cn.jpush.android.PUSH";

    @Override
    public void onReceive(Context context, Intent intent) {
        String push = intent.getStringExtra(EXTRA_PUSH);
        if ("arrived".equals(push)) {
            onNotifyMessageArrived(context, new NotificationMessage());
        } else if ("opened".equals(push)) {
            onNotifyMessageOpened(context, new NotificationMessage());
        } else if ("message".equals(push)) {
            onMessage(context, new CustomMessage());
        }
    }

    public void onMessage(Context context, CustomMessage customMessage) {
    }

    public void onNotifyMessageArrived(Context context, NotificationMessage message) {
    }

    public void onNotifyMessageOpened(Context context, NotificationMessage message) {
    }
}
