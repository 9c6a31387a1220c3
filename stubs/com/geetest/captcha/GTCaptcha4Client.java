package com.geetest.captcha;

import android.content.Context;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the Geetest captcha v4 SDK's client. It shows no puzzle: verifyWithCaptcha fails
 * with a JSON error when init had no captcha id, else succeeds with a JSON that carries the id.
 */
public class GTCaptcha4Client {
    private String captchaId;
    private GTCaptcha4Config config;
    private OnSuccessListener onSuccessListener;
    private OnFailureListener onFailureListener;

    public interface OnSuccessListener {
        void onSuccess(boolean result, String msg);
    }

    public interface OnFailureListener {
        void onFailure(String error);
    }

    public static GTCaptcha4Client getClient(Context context) {
        return new GTCaptcha4Client();
    }

    public GTCaptcha4Client init(String captchaId, GTCaptcha4Config config) {
        this.captchaId = captchaId;
        this.config = config;
        return this;
    }

    public GTCaptcha4Client addOnSuccessListener(OnSuccessListener listener) {
        onSuccessListener = listener;
        return this;
    }

    public GTCaptcha4Client addOnFailureListener(OnFailureListener listener) {
        onFailureListener = listener;
        return this;
    }

    /**
     * Answers at once on the calling thread with no captcha shown. The real SDK first shows the
     * user a captcha.
     */
    public void verifyWithCaptcha() {
        try {
            if (TextUtils.isEmpty(captchaId)) {
                if (onFailureListener != null) {
                    onFailureListener.onFailure(new JSONObject().put("code", "-14460")
                            .put("msg", "captchaId is empty").toString());
                }
            } else if (onSuccessListener != null) {
                onSuccessListener.onSuccess(true, new JSONObject().put("captcha_id", captchaId)
                        .put("language", config.language).toString());
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
