package com.norrira.okey101yalla;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.google.android.gms.ads.identifier.AdvertisingIdService;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Method;
import java.util.Arrays;

/**
 * The start: does the Unity engine's part. Android (Robolectric) launches MainActivity, then the
 * method named by -Dcall is called as AndroidJavaObject.Call (a method of the game activity) or
 * AndroidJavaClass.CallStatic (Class.method) do, with -Dargs split at '|' (a String[] at ',').
 * It prints what the call returns and every UnitySendMessage that Unity received.
 */
@RunWith(RobolectricTestRunner.class)
public class UnityStart {
    @Test
    public void call() throws Exception {
        // The device's part: Google Play services' advertising-ID service answers binds.
        Intent adId = new Intent("com.google.android.gms.ads.identifier.service.START").setPackage("com.google.android.gms");
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(adId,
                new ComponentName("com.google.android.gms", "AdvertisingIdService"), new AdvertisingIdService());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        String call = System.getProperty("call", "GetAndroidVersion");
        String argsText = System.getProperty("args", "");
        String[] args = argsText.isEmpty() ? new String[0] : argsText.split("\\|", -1);
        int dot = call.lastIndexOf('.');
        Class<?> target = dot < 0 ? MainActivity.class : Class.forName(call.substring(0, dot));
        String name = call.substring(dot + 1);
        Method method = Arrays.stream(target.getDeclaredMethods())
                .filter(m -> m.getName().equals(name) && m.getParameterCount() == args.length)
                .findFirst().orElseThrow(() -> new NoSuchMethodException(call + " with " + args.length + " arguments"));
        Object[] values = new Object[args.length];
        for (int i = 0; i < args.length; i++) {
            Class<?> type = method.getParameterTypes()[i];
            values[i] = type == int.class ? Integer.valueOf(args[i])
                    : type == boolean.class || type == Boolean.class ? Boolean.valueOf(args[i])
                    : type == String[].class ? args[i].split(",") : args[i];
        }
        method.setAccessible(true);
        Object result = method.invoke(dot < 0 ? activity : null, values);
        System.out.println(call + " returned: " + (result instanceof String[] ? Arrays.toString((String[]) result) : result));

        // Answers that come on other threads or through the main looper.
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        for (String message : UnityPlayer.received) {
            System.out.println("Unity received: " + message);
        }
    }
}
