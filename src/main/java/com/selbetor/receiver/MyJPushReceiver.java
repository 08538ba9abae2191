/*
 * Handles push SDK callbacks. A custom message is only logged. When a notification arrives, the
 * screen is woken if it is off. When a notification is opened, MainActivity is brought to the
 * front.
 */
package com.selbetor.receiver;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;
import android.util.Log;

import cn.jpush.android.api.CustomMessage;
import cn.jpush.android.api.NotificationMessage;
import cn.jpush.android.service.JPushMessageReceiver;

import com.selbetor.MainActivity;

public class MyJPushReceiver extends JPushMessageReceiver {
    private static final String TAG = "MyJPushReceiver";

    @Override
    public void onMessage(Context context, CustomMessage customMessage) {
        super.onMessage(context, customMessage);
        Log.e(TAG, "onMessage");
    }

    @Override
    public void onNotifyMessageArrived(Context context, NotificationMessage notificationMessage) {
        super.onNotifyMessageArrived(context, notificationMessage);
        Log.e(TAG, "onNotifyMessageArrived");

        wakeUpScreen(context);
    }

    @Override
    public void onNotifyMessageOpened(Context context, NotificationMessage notificationMessage) {
        super.onNotifyMessageOpened(context, notificationMessage);

        //直接打开主页面
        Intent intent = new Intent(context, MainActivity.class);
        // NEW_TASK is needed because the context here is not an Activity, and CLEAR_TOP closes any
        // activities stacked above an existing MainActivity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }


    /**
     * 唤醒屏幕
     */
    private void wakeUpScreen(Context context) {
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        // Only wakes the screen when it is off; if the screen is already on, no wake lock is
        // created.
        if (!pm.isScreenOn()) {
            // ACQUIRE_CAUSES_WAKEUP turns the screen on at the moment the lock is acquired. The
            // lint warning about the short "bright" tag is suppressed.
            @SuppressLint("InvalidWakeLockTag") final PowerManager.WakeLock wakeLock = pm.newWakeLock(
                    PowerManager.SCREEN_BRIGHT_WAKE_LOCK |
                            PowerManager.ACQUIRE_CAUSES_WAKEUP,
                    "bright"
            );
            // The 3000 ms timeout bounds the hold, and the lock is handed back straight after the
            // wakeup.
            wakeLock.acquire(3000);
            wakeLock.release();
        }
    }
}
