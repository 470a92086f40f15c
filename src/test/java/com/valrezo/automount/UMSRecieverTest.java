/*
 * Checks that a mass-storage connect broadcast starts AutoMountService only once auto-mount has
 * been switched on through MountSupport. The same broadcast is sent twice, first with the setting
 * off and then with it on, and the queue of started services is read after each. The started
 * intent is then run as a real service, which is expected to stop itself on this SDK.
 */
package com.valrezo.automount;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.valrezo.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

/** Job 20: plugging in the USB cable starts AutoMountService when auto-mount is on. */
@RunWith(RobolectricTestRunner.class)
public class UMSRecieverTest {

    @Test
    public void usbConnectStartsAutoMountOnlyWhenItIsOn() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The broadcast is delivered through the looper, so the idle that follows must come before
        // the started-service queue is read.
        app.sendBroadcast(new Intent("android.intent.action.UMS_CONNECTED"));
        AppHost.idleFor(20);
        // Auto-mount has not been enabled yet, so the receiver must leave the started-service
        // queue empty.
        assertNull(shadowOf(app).getNextStartedService());

        MountSupport.setUmsEnabled(app, true);
        app.sendBroadcast(new Intent("android.intent.action.UMS_CONNECTED"));
        AppHost.idleFor(20);
        // getNextStartedService removes the intent it returns, so this reads the one start caused
        // by the second broadcast.
        Intent start = shadowOf(app).getNextStartedService();
        assertEquals(AutoMountService.class.getName(), start.getComponent().getClassName());

        // SDK 35 has no platform mount service: the service ends quietly
        final ServiceController<AutoMountService> s = Robolectric.buildService(AutoMountService.class, start).create()
                .startCommand(0, 1);
        // idleUntil returns whether its condition became true, so the test fails if the service
        // never calls stopSelf.
        assertTrue(AppHost.idleUntil(() -> shadowOf(s.get()).isStoppedBySelf()));
    }
}
