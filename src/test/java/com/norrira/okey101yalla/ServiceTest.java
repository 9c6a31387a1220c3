/*
 * Starts the keep-alive service through MainActivity's static call and runs it with the started
 * intent. It then checks the service's foreground notification and the later stop request.
 */
package com.norrira.okey101yalla;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.ComponentName;
import android.content.Intent;

import com.tortelix.chatinterface.chat_keep_alive_service;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowService;

public class ServiceTest extends GameTestBase {
    private static final ComponentName SERVICE = new ComponentName(
            "com.norrira.okey101yalla", chat_keep_alive_service.class.getName());

    @Test
    public void keepAliveServiceShowsTheGivenNotification() {
        // The title and text given here must come back as the notification's title and text.
        MainActivity.StartCheckerService("Okey", "Your table waits");
        Intent started = shadowOf(activity.getApplication()).getNextStartedService();
        assertEquals(SERVICE, started.getComponent());

        chat_keep_alive_service service = Robolectric.buildService(chat_keep_alive_service.class, started)
                .create().startCommand(0, 1).get();
        ShadowService shadow = shadowOf(service);
        // 112 is the id the service posts its foreground notification under.
        assertEquals(112, shadow.getLastForegroundNotificationId());
        Notification notification = shadow.getLastForegroundNotification();
        assertEquals("Okey", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Your table waits", notification.extras.getString(Notification.EXTRA_TEXT));

        MainActivity.StopCheckerService();
        // Stopping shows up as a stop request for the same component.
        assertEquals(SERVICE, shadowOf(activity.getApplication()).getNextStoppedService().getComponent());
    }
}
