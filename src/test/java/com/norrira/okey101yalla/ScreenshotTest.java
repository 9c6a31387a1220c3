/*
 * Feeds image rows through MediaRows and change notifications, and checks that only recent
 * screenshot paths reach Unity. Each path must arrive once, and none may arrive after the activity
 * is destroyed.
 */
package com.norrira.okey101yalla;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.provider.MediaStore;

import com.unity3d.player.UnityPlayer;

import org.junit.Test;

import java.util.Collections;

public class ScreenshotTest extends GameTestBase {
    private void newImage(MediaRows media, String path, long secondsAgo) {
        // Added at index 0 so the newest row comes first, since the listener reads only the first
        // row.
        media.rows.add(0, new Object[]{path, System.currentTimeMillis() / 1000 - secondsAgo});
        activity.getContentResolver().notifyChange(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null);
        // Observers run on the main looper, so it is idled to deliver the change.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void newScreenshotsReachUnityOnce() {
        MediaRows media = MediaRows.serve(MediaStore.Images.ImageColumns.DATA, MediaStore.Images.ImageColumns.DATE_ADDED);
        String shot = "/sdcard/Pictures/Screenshots/Screenshot_20261216.png";
        newImage(media, shot, 1);
        // The same path again sends no second message.
        newImage(media, shot, 1);
        assertEquals(Collections.singletonList("Main Camera.ScreenshotsListener(" + shot + ")"), UnityPlayer.received);

        UnityPlayer.received.clear();
        newImage(media, "/sdcard/DCIM/Camera/IMG_1.jpg", 1);
        newImage(media, "/sdcard/Pictures/Screenshots/old.png", 3600);
        controller.destroy();
        newImage(media, "/sdcard/Pictures/Screenshots/after.png", 0);
        assertEquals(Collections.emptyList(), UnityPlayer.received);
    }
}
