/*
 * Checks how the activity asks for notification, location and microphone permissions, reading back
 * each request's code and permission list from Robolectric. It also checks which messages
 * permission results send to Unity.
 */
package com.norrira.okey101yalla;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;

import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

public class PermissionTest extends GameTestBase {
    private static final String AUDIO = Manifest.permission.RECORD_AUDIO;

    /**
     * Compares the last request's code and its exact permission array, in order.
     */
    private void assertRequested(int code, String... permissions) {
        PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(code, request.requestCode);
        assertArrayEquals(permissions, request.requestedPermissions);
    }

    @Test
    public void notificationPermissionIsAskedOrItsSettingsOpened() {
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        activity.RequestNotificationPermission();
        // Already granted, so nothing is requested.
        assertNull(shadowOf(activity).getLastRequestedPermission());

        shadowOf(activity.getApplication()).denyPermissions(Manifest.permission.POST_NOTIFICATIONS);
        activity.RequestNotificationPermission();
        // Denied, so it is requested with code 100.
        assertRequested(100, Manifest.permission.POST_NOTIFICATIONS);

        activity.RequestNotificationPermission_1();
        // RequestNotificationPermission_1 opens this app's notification settings instead of
        // asking.
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, settings.getAction());
        assertEquals("com.norrira.okey101yalla", settings.getStringExtra(Settings.EXTRA_APP_PACKAGE));
    }

    @Test
    public void locationWithoutPermissionToastsAndAsks() {
        activity.GetLocation();
        assertEquals("Both ACCESS_WIFI_STATE & ACCESS_FINE_LOCATION permissions are required", ShadowToast.getTextOfLatestToast());
        // The request, with code 0, holds ACCESS_FINE_LOCATION alone.
        assertRequested(0, Manifest.permission.ACCESS_FINE_LOCATION);
    }

    @Test
    public void microphonePermissionStatusAndRequests() {
        String[] audio = {AUDIO};
        // With the third flag set, 0 comes back and nothing is requested.
        assertEquals(0, activity.unityRequestPermission(audio, false, true));
        assertNull(shadowOf(activity).getLastRequestedPermission());
        // With audio denied and the second flag set, the call returns 5.
        assertEquals(5, activity.unityRequestPermission(audio, true, false));
        assertEquals(0, activity.unityRequestPermission(new String[]{Manifest.permission.CAMERA, AUDIO}, false, false));
        // With both flags false, every listed permission is requested in one call with code 0.
        assertRequested(0, Manifest.permission.CAMERA, AUDIO);

        activity.requestExternalStorage();
        // requestExternalStorage asks for RECORD_AUDIO with code 100.
        assertRequested(100, AUDIO);

        shadowOf(activity.getApplication()).grantPermissions(AUDIO);
        // Once audio is granted, the same call returns 1.
        assertEquals(1, activity.unityRequestPermission(audio, true, false));
    }

    @Test
    public void microphoneAnswersReachUnity() {
        activity.onRequestPermissionsResult(0, new String[]{AUDIO}, new int[]{PackageManager.PERMISSION_GRANTED});
        activity.onRequestPermissionsResult(0, new String[]{AUDIO}, new int[]{PackageManager.PERMISSION_DENIED});
        activity.onRequestPermissionsResult(100, new String[]{AUDIO}, new int[]{PackageManager.PERMISSION_DENIED});
        // Code 0 results report the grant as true or false; a code 100 denial sends
        // SaveFrobid(true) and then MicrophoneChange(forbid).
        assertEquals(Arrays.asList("Main Camera.MicrophoneChange(true)", "Main Camera.MicrophoneChange(false)",
                "Main Camera.SaveFrobid(true)", "Main Camera.MicrophoneChange(forbid)"), UnityPlayer.received);
    }
}
