package com.ishumei.smantifraud;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

/**
 * Stand-in for the Shumei anti-fraud SDK and its server: create derives a device id from the
 * device and the options it was given; getDeviceId gives "" before that.
 */
public class SmAntiFraud {
    private static String deviceId = "";

    public interface IServerSmidCallback {
        void onSuccess(String id);

        void onError(int code);
    }

    /** Keeps what the device id is derived from; the server settings have nothing to act on here. */
    public static class SmOption {
        private String organization;
        private String appId;
        private String extraInfo;

        public void setUrl(String url) {
        }

        public void setOrganization(String organization) {
            this.organization = organization;
        }

        public void setAppId(String appId) {
            this.appId = appId;
        }

        public void setPublicKey(String publicKey) {
        }

        public void setCheckCrt(boolean checkCrt) {
        }

        public void setCloudConf(boolean cloudConf) {
        }

        public void setExtraInfo(String extraInfo) {
            this.extraInfo = extraInfo;
        }
    }

    public static void create(Context context, SmOption option) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        String seed = Build.FINGERPRINT + androidId + option.organization + option.appId + option.extraInfo;
        deviceId = UUID.nameUUIDFromBytes(seed.getBytes(StandardCharsets.UTF_8)).toString();
    }

    public static void registerServerIdCallback(IServerSmidCallback callback) {
        if (deviceId.isEmpty()) {
            callback.onError(-1);
        } else {
            callback.onSuccess(deviceId);
        }
    }

    public static String getDeviceId() {
        return deviceId;
    }
}
