package com.selbetor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.PowerManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPowerManager;

import java.util.List;

import cn.jpush.android.api.NotificationMessage;
import cn.jpush.android.service.JPushMessageReceiver;

@RunWith(RobolectricTestRunner.class)
public class PushTest {
    private Application app;
    private JPushMessageReceiver receiver;

    /** The receiver the manifest registers for the push SDK's messages. */
    @Before
    public void findReceiver() throws Exception {
        app = RuntimeEnvironment.getApplication();
        List<ResolveInfo> found = app.getPackageManager().queryBroadcastReceivers(
                new Intent("cn.jpush.android.intent.RECEIVE_MESSAGE").setPackage(app.getPackageName()), 0);
        assertEquals(1, found.size());
        receiver = (JPushMessageReceiver) Class.forName(found.get(0).activityInfo.name).getDeclaredConstructor().newInstance();
    }

    @Test
    public void anArrivingNotificationWakesTheScreenOnlyWhenItIsOff() {
        PowerManager pm = (PowerManager) app.getSystemService(Context.POWER_SERVICE);
        receiver.onNotifyMessageArrived(app, new NotificationMessage());
        assertNull(ShadowPowerManager.getLatestWakeLock());

        shadowOf(pm).setIsInteractive(false);
        receiver.onNotifyMessageArrived(app, new NotificationMessage());
        PowerManager.WakeLock lock = ShadowPowerManager.getLatestWakeLock();
        assertNotNull(lock);
        assertEquals("bright", shadowOf(lock).getTag());
        assertFalse(lock.isHeld());
    }

    @Test
    public void tappingANotificationOpensTheMainScreenInANewTask() {
        receiver.onNotifyMessageOpened(app, new NotificationMessage());
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
    }
}
