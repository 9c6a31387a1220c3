/*
 * Connects a Unity game to the SmAntiFraud SDK. init_smsdk builds the SDK options from the
 * caller's values and creates the SDK once against the Unity activity, and getDeviceId then reads
 * the device id back from the SDK. The activity is found by reflection on
 * UnityPlayer.currentActivity and cached in a static field.
 */
package com.tortelix.smsdk_interface;

import android.app.Activity;

import com.ishumei.smantifraud.SmAntiFraud;

public class smsdk_module {

    private static Activity _unityActivity = null;
    static Activity getActivity() {
        // The lookup runs only while the cache is null. If reflection fails, null is returned and
        // the next call tries again.
        if(null == _unityActivity )
        {
            try
            {
                Class upClazz = Class.forName("com.unity3d.player.UnityPlayer");
                // The class object is passed to get, but a static field ignores that argument.
                _unityActivity = (Activity) upClazz.getDeclaredField("currentActivity").get(upClazz);
            }
            catch(ClassNotFoundException  e)
            { }
            catch (IllegalAccessException  e)
            { }
            catch(NoSuchFieldException e)
            { }
        }
        return _unityActivity;
    }
    private static boolean isInitSMSDK = false;
    public static void init_smsdk(String url,String organization,String appId,String publicKey,final String extrainfo){
        // The flag turns repeat calls into no-ops, so their arguments are ignored. It is set only
        // after create returns, so an exception from create leaves it false.
        if(!isInitSMSDK){
            SmAntiFraud.SmOption option = new SmAntiFraud.SmOption();
            option.setUrl(url);
            option.setOrganization(organization);
            option.setAppId(appId);
            option.setPublicKey(publicKey);
            option.setCheckCrt(true);
            option.setCloudConf(false);
            option.setExtraInfo(extrainfo);
            SmAntiFraud.create(getActivity(), option);
            isInitSMSDK = true;
        }
    }
    public static void callBack(){
        SmAntiFraud.registerServerIdCallback(new SmAntiFraud.IServerSmidCallback() {
            @Override
            public void onSuccess(final String s) {

            }
            @Override
            public void onError(int i) {

            }
        });
    }
    public static String getDeviceId(){
        return SmAntiFraud.getDeviceId();
    }
}
