/*
 * Tests MainActivity.ShareImgText and the share result that goes back to Unity. A share returns
 * "11" and starts an ACTION_SEND intent for result: text with type 0, and with type 1 an image
 * given as a content URI. The last argument picks the target. With -1 and with 1 (when only
 * com.whatsapp is installed) the intent names no package; with 0 it names com.whatsapp.
 */
package com.norrira.okey101yalla;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;

import com.unity3d.player.UnityPlayer;

import org.junit.Test;

import java.io.File;
import java.util.Collections;

public class ShareTest extends GameTestBase {
    @Test
    public void textIsSharedToTheChooserOrAnInstalledApp() {
        assertEquals("11", activity.ShareImgText(0, "join my table", "", -1));
        Intent chooser = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_SEND, chooser.getAction());
        assertEquals("join my table", chooser.getStringExtra(Intent.EXTRA_TEXT));
        // An intent with no package is left for Android to resolve among all apps that handle
        // ACTION_SEND.
        assertNull(chooser.getPackage());

        PackageInfo whatsapp = new PackageInfo();
        whatsapp.packageName = "com.whatsapp";
        // Target 0 addresses com.whatsapp only once Robolectric's package manager lists it as
        // installed.
        shadowOf(activity.getPackageManager()).installPackage(whatsapp);
        activity.ShareImgText(0, "join my table", "", 0);
        assertEquals("com.whatsapp", shadowOf(activity).getNextStartedActivityForResult().intent.getPackage());
        activity.ShareImgText(0, "join my table", "", 1);
        // Even with com.whatsapp installed, target 1 leaves the package unset.
        assertNull(shadowOf(activity).getNextStartedActivityForResult().intent.getPackage());
    }

    @Test
    public void imageIsSharedThroughTheFileProvider() throws Exception {
        File image = new File(activity.getExternalFilesDir(null), "win.png");
        image.createNewFile();
        assertEquals("11", activity.ShareImgText(1, "I won", image.getPath(), -1));
        Intent share = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals("image/*", share.getType());
        // The file in the app's external files dir is expected as the package-named authority
        // followed by the files segment and the file name.
        assertEquals(Uri.parse("content://com.norrira.okey101yalla/files/win.png"),
                share.getParcelableExtra(Intent.EXTRA_STREAM, Uri.class));

        // A path outside the app's external files dir gives null instead of "11".
        assertNull(activity.ShareImgText(1, "I won", "/etc/hosts", -1));
    }

    @Test
    public void shareResultReachesUnity() {
        activity.onActivityResult(MainActivity.SYSTEMSHARE, Activity.RESULT_OK, null);
        // RESULT_OK is -1, so the result code reaches Unity as that number in text.
        assertEquals(Collections.singletonList("Main Camera.OnNativeShareAndroid(-1)"), UnityPlayer.received);
    }
}
