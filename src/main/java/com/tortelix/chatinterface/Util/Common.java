/*
 * Holds the shared log tag used by the bridge and music code.
 */
package com.tortelix.chatinterface.Util;

/**
 * 常量
 */
public class Common {
    public static String UNITY_TAG = "Unity_Chat";
}
