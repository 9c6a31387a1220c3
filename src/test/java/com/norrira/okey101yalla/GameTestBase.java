package com.norrira.okey101yalla;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.core.content.FileProvider;

import com.unity3d.player.UnityPlayer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.Map;

/** Starts the game's MainActivity as Android does, over the Unity stand-in. */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTestBase {
    protected ActivityController<MainActivity> controller;
    protected MainActivity activity;

    @Before
    public void startGame() throws Exception {
        // The classes cache Unity's activity in statics, which outlive one test's activity.
        for (Class<?> c : new Class<?>[]{MainActivity.class, com.tortelix.chatinterface.MainActivity.class,
                com.tortelix.smsdk_interface.smsdk_module.class}) {
            Field f = c.getDeclaredField("_unityActivity");
            f.setAccessible(true);
            f.set(null, null);
        }
        // FileProvider caches its roots, made under an earlier test's folders.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        UnityPlayer.received.clear();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
    }

    @After
    public void stopGame() {
        if (!activity.isDestroyed()) {
            controller.destroy();
        }
    }

    /** Runs the main looper until Unity has received a message, for up to five seconds. */
    protected static void awaitUnity() throws InterruptedException {
        for (int i = 0; i < 500 && UnityPlayer.received.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }
}
