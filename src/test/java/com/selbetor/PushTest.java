/*
 * Checks the app's push receiver by sending it the broadcast the push SDK uses and then inspecting
 * what Robolectric records: wake locks from the power manager, activities started from the
 * application and log lines. Each test sends a push whose extra value picks the event, and the
 * main looper is drained before the checks.
 */
package com.selbetor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.PowerManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPowerManager;

import cn.jpush.android.service.JPushMessageReceiver;

@RunWith(RobolectricTestRunner.class)
public class PushTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** Sends a push the way the SDK delivers it: a broadcast the manifest's receiver picks up. */
    private void push(String what) {
        app.sendBroadcast(new Intent("cn.jpush.android.intent.RECEIVE_MESSAGE")
                .addCategory(app.getPackageName())
                .setPackage(app.getPackageName())
                .putExtra(JPushMessageReceiver.EXTRA_PUSH, what));
        // Runs the queued broadcast on the main looper, so the receiver has acted before the test
        // looks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void anArrivingNotificationWakesTheScreenOnlyWhenItIsOff() {
        push("arrived");
        assertNull(ShadowPowerManager.getLatestWakeLock());

        // A wake lock should only be made when the screen is reported as not interactive; the
        // first push above, on the default interactive screen, made none.
        shadowOf((PowerManager) app.getSystemService(Context.POWER_SERVICE)).setIsInteractive(false);
        push("arrived");
        PowerManager.WakeLock lock = ShadowPowerManager.getLatestWakeLock();
        assertNotNull(lock);
        assertEquals("bright", shadowOf(lock).getTag());
        // Not held at the end, so the receiver let the lock go before the looper went idle.
        assertFalse(lock.isHeld());
    }

    @Test
    public void tappingANotificationOpensTheMainScreenInANewTask() {
        push("opened");
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        // Masks out the other flags, so only the new-task bit is compared.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
    }

    @Test
    public void aCustomMessageReachesOnMessage() {
        push("message");
        assertTrue(ShadowLog.getLogsForTag("MyJPushReceiver").stream().anyMatch(log -> log.msg.equals("onMessage")));
    }
}
