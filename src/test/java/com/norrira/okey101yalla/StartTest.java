/*
 * Tests MainActivity started by a VIEW intent: it becomes UnityPlayer.currentActivity, sets the
 * static clipboard, logs the game JSON and the link with its host, and registers one observer on
 * MediaStore's external images URI. Destroying the activity removes that observer again.
 */
package com.norrira.okey101yalla;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

public class StartTest extends GameTestBase {
    private static boolean logged(String tag, String text) {
        // Matches a substring of any message logged under exactly this tag.
        return ShadowLog.getLogsForTag(tag).stream().anyMatch(l -> l.msg.contains(text));
    }

    private int imageObservers() {
        return shadowOf(activity.getContentResolver()).getContentObservers(MediaStore.Images.Media.EXTERNAL_CONTENT_URI).size();
    }

    @Test
    public void launchLinkStartsTheGameAndDestroyStopsTheScreenshotListener() {
        // Destroying the base activity first leaves the linked one as the only source of observers
        // counted below.
        controller.destroy();
        ActivityController<MainActivity> linked = Robolectric.buildActivity(MainActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("okey://table/7"))).setup();
        activity = linked.get();
        assertSame(activity, UnityPlayer.currentActivity);
        assertNotNull(MainActivity.clipboard);
        // This id 901001 is the same one DemoTest returns in UnityCallsTest.
        assertTrue(logged("Unity_Chat", "gjson gjson={\"name\":\"okey101yalla\",\"id\":901001}"));
        assertTrue(logged("获取跳转ur===", "okey://table/7"));
        assertTrue(logged("获取跳转ur,getHost===", "table"));
        assertEquals(1, imageObservers());

        linked.destroy();
        // Destroy must unregister the observer, or the count would stay at 1.
        assertEquals(0, imageObservers());
    }
}
