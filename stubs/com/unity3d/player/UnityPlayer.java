package com.unity3d.player;

import android.app.Activity;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the Unity engine's UnityPlayer: the game's activity and the receiver of
 * UnitySendMessage. Each message is logged and kept in order as "gameObject.method(message)".
 */
public class UnityPlayer {
    public static Activity currentActivity;
    public static final List<String> received = Collections.synchronizedList(new ArrayList<String>());

    public static void UnitySendMessage(String gameObject, String methodName, String message) {
        String line = gameObject + "." + methodName + "(" + message + ")";
        Log.i("Unity", "UnitySendMessage " + line);
        received.add(line);
    }
}
