/*
 * Checks the activity's device-facing helpers one area at a time: reported version, device name
 * and language, and the clipboard. It also covers the back key, installed-app checks, and the
 * scan, settings and store intents. The remaining areas are navigation bar and notch sizes, and
 * the public address fetch over HTTP with its IPv4 check. Asynchronous work is awaited by polling,
 * and the HTTP check runs against a local server on a free port.
 */
package com.norrira.okey101yalla;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.provider.Settings;
import android.view.KeyEvent;

import com.sun.net.httpserver.HttpServer;
import com.tortelix.chatinterface.Util.NotchUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowDisplay;
import org.robolectric.shadows.ShadowLog;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Set;

public class DeviceTest extends GameTestBase {
    @Test
    public void deviceFactsComeFromAndroid() {
        // Expects API level 35 under this run's SDK, so isAndroidQ holds.
        assertEquals(35, com.tortelix.chatinterface.MainActivity.GetAndroidVersion());
        assertTrue(MainActivity.isAndroidQ());
        assertEquals("robolectric", activity.getSystemDevice());
        assertEquals("en", activity.GeyLanguage());
    }

    @Test
    public void clipboardKeepsTheCopiedText() throws Exception {
        assertNull(MainActivity.GetTextFromClipboard());
        // Threads alive before the copy, so any thread the copies start can be told apart below.
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        MainActivity.CopyTextToClipboard("table 7");
        // The copy sets the text on another thread; up to 500 checks of 10 ms wait for it.
        for (int i = 0; i < 500 && MainActivity.GetTextFromClipboard() == null; i++) {
            Thread.sleep(10);
        }
        assertEquals("table 7", MainActivity.GetTextFromClipboard());
        // The chatinterface class's copy must reach the same clipboard that MainActivity reads.
        com.tortelix.chatinterface.MainActivity.CopyTextToClipboard("chat");
        for (int i = 0; i < 500 && "table 7".equals(MainActivity.GetTextFromClipboard()); i++) {
            Thread.sleep(10);
        }
        assertEquals("chat", MainActivity.GetTextFromClipboard());
        // Each copy's thread ends once its text is set.
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (!before.contains(thread)) {
                // Each new thread gets up to two seconds to finish, and its name labels a failure.
                thread.join(2000);
                assertFalse(thread.getName(), thread.isAlive());
            }
        }
    }

    @Test
    public void backKeyGoesOnToTheDefaultHandling() {
        // The key is handled and logged under the MainActivity tag.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertTrue(ShadowLog.getLogsForTag("MainActivity").stream().anyMatch(l -> l.msg.equals("KEYCODE_BACK")));
    }

    @Test
    public void installedAppsAreSeen() {
        assertEquals("0", activity.AppIsInstalled(0));
        PackageInfo whatsapp = new PackageInfo();
        whatsapp.packageName = "com.whatsapp";
        shadowOf(activity.getPackageManager()).installPackage(whatsapp);
        // Index 0 answers 1 once its package is installed, while 1 and 2 stay 0, so they check
        // other packages.
        assertEquals("1", activity.AppIsInstalled(0));
        assertEquals("0", activity.AppIsInstalled(1));
        assertEquals("0", activity.AppIsInstalled(2));
    }

    @Test
    public void scanAndSettingsAndStoreIntents() {
        activity.scanFile("/sdcard/Pictures/a.png");
        Intent scan = shadowOf(activity.getApplication()).getBroadcastIntents().get(0);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        // scanFile broadcasts the media scanner intent with a file URI of the given path.
        assertEquals(Uri.parse("file:///sdcard/Pictures/a.png"), scan.getData());

        activity.skipApplicationSetting();
        assertEquals(Settings.ACTION_MANAGE_ALL_APPLICATIONS_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());

        assertEquals("", activity.GoToShop("com.android.vending"));
        Intent market = shadowOf(activity).getNextStartedActivity();
        assertEquals(Uri.parse("market://details?id=com.norrira.okey101yalla"), market.getData());
        assertEquals("com.android.vending", market.getPackage());
        // From here, starting an activity that nothing resolves throws ActivityNotFoundException,
        // and GoToShop must still return an empty string.
        shadowOf(activity.getApplication()).checkActivities(true);
        assertEquals("", activity.GoToShop("com.missing.store"));
    }

    @Test
    public void navigationBarIsTheDifferenceOfRealAndAppHeight() {
        ShadowDisplay display = shadowOf(activity.getWindowManager().getDefaultDisplay());
        display.setHeight(800);
        display.setRealHeight(800);
        // Equal app and real heights mean no bar, a bar height of 0 and a screen height of 800.
        assertFalse(activity.checkHasNavigationBar(activity));
        assertFalse(activity.isNavigationBarShow());
        assertEquals(0, activity.getNavigationBarHeight());
        assertEquals(800, activity.getSceenHeight(activity));

        display.setRealHeight(848);
        // The expected bar height is the platform's navigation_bar_height dimension, not the 48 px
        // gap between real and app height.
        int bar = activity.getResources().getDimensionPixelSize(
                activity.getResources().getIdentifier("navigation_bar_height", "dimen", "android"));
        assertTrue(activity.checkHasNavigationBar(activity));
        assertTrue(activity.isNavigationBarShow());
        assertEquals(bar, activity.getNavigationBarHeight());
        assertEquals(bar, activity.getNavigationBarHeight(activity));
        assertEquals(800 + bar, activity.getSceenHeight(activity));
    }

    @Test
    public void notchAnswersThroughNotchUtil() {
        // mHasNotch is static and outlives a test, so it is cleared before asking.
        NotchUtil.mHasNotch = null;
        assertFalse(activity.hasNotchScreen());
        assertFalse(com.tortelix.chatinterface.MainActivity.hasNotchScreen());
        int statusBar = activity.GetNotchHeight();
        assertTrue(statusBar > 0);
        assertEquals(statusBar, com.tortelix.chatinterface.MainActivity.GetNotchHeight());
    }

    @Test
    public void publicAddressIsReadAndChecked() throws Exception {
        // Port 0 lets the system pick a free loopback port.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/ip", exchange -> {
            byte[] body = "1.2.3.4\n".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        try {
            // The body's trailing newline is not part of the result.
            assertEquals("1.2.3.4", MainActivity.sendGet("http://127.0.0.1:" + server.getAddress().getPort() + "/ip"));
            // No context serves /none, so the JDK server answers 404 and sendGet gives an empty
            // string.
            assertEquals("", MainActivity.sendGet("http://127.0.0.1:" + server.getAddress().getPort() + "/none"));
        } finally {
            server.stop(0);
        }
        assertTrue(MainActivity.isIPAddressByRegex("1.2.3.4"));
        // 256 is outside the 0 to 255 range of an IPv4 part.
        assertFalse(MainActivity.isIPAddressByRegex("256.1.1.1"));
        assertFalse(MainActivity.isIPAddressByRegex("localhost"));
    }
}
