/*
 * Decides whether the screen has a notch or cutout and reports the status bar height in pixels.
 * hasNotchScreen chains several manufacturer-specific probes, most of them done by reflection so
 * the code loads on any device, and then falls back to the platform DisplayCutout API on Android 9
 * and later. Short-circuit evaluation lets the first probe that answers yes decide. The answer is
 * stored in the static mHasNotch, so only the first call with a non-null activity does real work,
 * and later calls return that value whatever activity they pass.
 */
package com.tortelix.chatinterface.Util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.util.Log;
import android.view.DisplayCutout;
import android.view.View;
import android.view.WindowInsets;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * 全面屏工具类
 */
public class NotchUtil {

    /**
     * null means not yet computed; the boxed Boolean provides that third state.
     */
    public static Boolean mHasNotch;
    /**
     * 判断是否为全面屏
     * 当前仅支持 小米、华为、oppo、vivo
     */
    public static boolean hasNotchScreen(Activity activity) {
        if (mHasNotch != null) {
            return mHasNotch;
        }
        Log.i("1212 hasNotchScreen","2");
        // A null activity gets false without being cached, so a later call with a real activity
        // still runs the probes.
        if (activity == null) {
            return false;
        }
        Log.i("1212 hasNotchScreen","3");
        // getInt reads the property only when the manufacturer check matches and returns 0
        // otherwise, so on other devices this first test is false.
        if (getInt("ro.miui.notch", activity) == 1
                || hasNotchAtHuawei(activity)
                || hasNotchAtOPPO(activity)
                || hasNotchAtVivo(activity)
                || isAndroidP(activity) != null
        ) {
            mHasNotch = true;
            return true;
        } else {
            Log.i("1212 hasNotchScreen","4");
            mHasNotch = false;
            return false;
        }
    }

    //支持安卓pie以上才支持
    private static DisplayCutout isAndroidP(Activity activity) {
        // Root insets stay null until the decor view is attached to a window; in that case no
        // cutout is reported.
        View rootView = activity.getWindow().getDecorView();
        Log.i("1212 isAndroidP 1",String.valueOf(rootView));
        if (rootView != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowInsets windowInsets = rootView.getRootWindowInsets();
            Log.i("1212 isAndroidP 2",String.valueOf(windowInsets));
            if (windowInsets != null) {
                Log.i("1212 isAndroidP 3",String.valueOf(windowInsets.getDisplayCutout()));
                return windowInsets.getDisplayCutout();
            } else {
                return null;
            }
        }
        return null;
    }

    public static int getBarHeight(Activity activity) {
        Resources resources = activity.getResources();
        // Looks up the framework's own status_bar_height dimension by name; a result of 0 means no
        // such resource.
        int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            // The dp value is converted to whole pixels for the current density, for example 24dp
            // at density 3.0 gives 72.
            return activity.getResources().getDimensionPixelSize(resourceId);
        }
        return 0;
    }

    //设备是小米
    private static boolean isXiaomi() {
        return "Xiaomi".equals(Build.MANUFACTURER);
    }

    /**
     * Calls the hidden SystemProperties.getInt(key, 0) by reflection. The result is 0 for a
     * missing key, on other manufacturers, or when reflection fails.
     */
    private static int getInt(String key, Activity activity) {
        int result = 0;
        if (isXiaomi()) {
            try {
                ClassLoader classLoader = activity.getClassLoader();
                Class<?> SystemProperties = classLoader.loadClass("android.os.SystemProperties");
                //参数类型
                Class[] paramTypes = {String.class, int.class};
                Method getInt = SystemProperties.getMethod("getInt", paramTypes);
                //参数
                Object[] params = {key, 0};
                // The static method ignores the Class receiver, and the boxed Integer is unboxed
                // into result.
                result = (Integer) getInt.invoke(SystemProperties, params);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    private static final int VIVO_NOTCH = 0x00000020;//是否有刘海
    private static final int VIVO_FILLET = 0x00000008;//是否有圆角

    /**
     * 华为是否有凹槽
     * Interface to determine the screen of the Huawei device.
     *
     * @return true if Huawei has a notch is screen, otherwise false.
     */
    private static boolean hasNotchAtHuawei(Context context) {
        boolean ret = false;
        try {
            ClassLoader classLoader = context.getClassLoader();
            // Any Throwable, including the class being absent on other devices, leaves ret false.
            Class<?> HwNotchSizeUtil = classLoader.loadClass("com.huawei.android.util.HwNotchSizeUtil");
            Method get = HwNotchSizeUtil.getMethod("hasNotchInScreen");
            ret = (boolean) get.invoke(HwNotchSizeUtil);
        } catch (Throwable e) {
        }
        return ret;
    }

    //是否有刘海屏
    private static boolean hasNotchAtVivo(Context context) {
        boolean ret = false;
        try {
            Log.e("Unity NotchUtil ","1");
            ClassLoader classLoader = context.getClassLoader();
            Log.e("Unity NotchUtil ","2");
            Class<?> FtFeature = classLoader.loadClass("android.util.FtFeature");
            // Queries the VIVO_NOTCH feature flag by reflection; a missing class or method gives
            // false.
            Method get = FtFeature.getMethod("isFeatureSupport", new Class[]{int.class});
            ret = (boolean) get.invoke(FtFeature, VIVO_NOTCH);
            Log.e("Unity NotchUtil ",String.valueOf(ret));
        } catch (Throwable e) {
        }
        return ret;
    }

    /**
     * 检测vivo手机是否有圆角
     */
    private static boolean hasCornerNotchInVivo(Context context) {
        boolean hasCorner = false;
        try {
            ClassLoader classLoader = context.getClassLoader();
            Class FtFeature = classLoader.loadClass("android.util.FtFeature");
            Method[] methods = FtFeature.getDeclaredMethods();
            if (methods != null) {
                for (int i = 0; i < methods.length; i++) {
                    Method method = methods[i];
                    if (method.getName().equalsIgnoreCase("isFeatureSupport")) {
                        hasCorner = (boolean) method.invoke(FtFeature, VIVO_NOTCH);
                        break;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return hasCorner;
    }

    //是否有刘海屏
    private static boolean hasNotchAtOPPO(Context context) {
        // A plain system-feature query that needs no reflection; it is false on devices that don't
        // declare the feature.
        return context.getPackageManager().hasSystemFeature("com.oppo.feature.screen.heteromorphism");
    }
}
