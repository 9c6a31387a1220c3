/*
 * Static bridge methods that a Unity game calls on Android. Most of them look up the current Unity
 * activity through getActivity and use it as the Context for listing music, querying the notch,
 * copying to the clipboard, and starting or stopping chat_keep_alive_service. StartCheckerService
 * must store the notification title and text in the static ServiceTitle and ServiceContent fields
 * before it starts the service, because the service reads them from there. callUnity sends a
 * string message back to a named GameObject.
 */
package com.tortelix.chatinterface;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.tortelix.chatinterface.Music.MusicUtils;
import com.tortelix.chatinterface.Util.Common;
import com.tortelix.chatinterface.Util.NotchUtil;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class MainActivity {
    private static Activity _unityActivity = null;
    public static ClipboardManager clipboard;
    public static String ServiceTitle="";
    public static String ServiceContent="";


    /**
     * Reads the static currentActivity field of UnityPlayer by reflection and caches it in
     * _unityActivity. Every lookup failure is swallowed, so the result is null when the player
     * class is absent, and a null result is looked up again on the next call.
     */
    static Activity getActivity() {
        if (_unityActivity == null) {
            try {
                Class<?> _unity = Class.forName("com.unity3d.player.UnityPlayer");
                _unityActivity = (Activity) _unity.getDeclaredField("currentActivity").get(_unity);
            } catch (ClassNotFoundException e) {
            } catch (IllegalAccessException e) {
            } catch (NoSuchFieldException e) {
            }
        }
        return _unityActivity;
    }

    // Calls static method in UnityPlayer class that sends unitySendMessage with the same arguments
    static boolean callUnity(String gameObject, String method, String message) {
        try {
            Class<?> unity = Class.forName("com.unity3d.player.UnityPlayer");
            Method UnitySendMessage = unity.getMethod("UnitySendMessage", String.class, String.class, String.class);
            // The Class object is passed as the receiver, and for a static method the receiver is
            // ignored. Only a completed invoke reaches the true return; any reflective failure
            // falls through to false.
            UnitySendMessage.invoke(unity, gameObject, method, message);
            return true;
        } catch (ClassNotFoundException e) {
        } catch (NoSuchMethodException e) {
        } catch (IllegalAccessException e) {
        } catch (InvocationTargetException e) {
        }
        return false;
    }

    public static String GetMusicList(){
        Log.i(Common.UNITY_TAG,"GetMusicList11");
        // Gives the JSON from MusicUtils, or an empty string when the media query returns no
        // cursor or throws.
        return MusicUtils.getMusicList(getActivity());
    }

    public static int GetAndroidVersion(){
        // Raw API level, for example 28 on Android 9.
        return Build.VERSION.SDK_INT;
    }

    public static void StartCheckerService(String title,String content) {
        // These must be set before startService, because the service's onStartCommand reads them
        // when it builds the foreground notification.
        ServiceTitle = title;
        ServiceContent = content;
        Log.i(Common.UNITY_TAG,"StartCheckerService");
        Intent i = new Intent(getActivity(), chat_keep_alive_service.class);
        getActivity().startService(i);
    }

    public static void StopCheckerService() {
        Intent i = new Intent(getActivity(), chat_keep_alive_service.class);
        getActivity().stopService(i);
    }

    public static int GetNotchHeight() {
        // Height in pixels of the system status bar dimension, or 0 when that resource is missing;
        // it does not measure the cutout itself.
        return NotchUtil.getBarHeight(getActivity());
    }

    public static boolean hasNotchScreen() {
        Log.i("Unity hasNotchScreen","1");
        // NotchUtil caches its first answer, so later calls return it without probing again.
        return NotchUtil.hasNotchScreen(getActivity());
    }

    public static void CopyTextToClipboard(String text) {
        // The copy runs on a new thread that prepares its own Looper. The handler is created on
        // that thread, so handleMessage runs there once loop() starts, and quits it after the copy.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Looper.prepare();

                Handler handler = new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        // text comes from the enclosing method's parameter; the clip label is
                        // fixed.
                        ClipData clipData = ClipData.newPlainText("data", text);
                        if (clipboard == null) {
                            clipboard = (ClipboardManager) getActivity()
                                    .getSystemService(Context.CLIPBOARD_SERVICE);
                        }
                        clipboard.setPrimaryClip(clipData);
                        // Quitting ends loop() below, which lets the thread finish after this
                        // single copy.
                        Looper.myLooper().quit();
                    }
                };
                // Queues the one message before loop() starts, so the loop handles it and then
                // stops.
                handler.sendMessage(new Message());
                Looper.loop();
            }
        }).start();
    }

}
