package com.geetest.captcha;

import java.util.Map;

/**
 * Stand-in for the Geetest captcha v4 SDK's configuration. It shows no dialog, so of what its
 * Builder is given it keeps only the language, which the client's answer carries.
 */
public class GTCaptcha4Config {
    final String language;

    private GTCaptcha4Config(String language) {
        this.language = language;
    }

    public static class Builder {
        private String language;

        public Builder setDebug(boolean debug) {
            return this;
        }

        public Builder setLanguage(String language) {
            this.language = language;
            return this;
        }

        public Builder setTimeOut(int timeOut) {
            return this;
        }

        public Builder setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
            return this;
        }

        public Builder setParams(Map<String, Object> params) {
            return this;
        }

        public GTCaptcha4Config build() {
            return new GTCaptcha4Config(language);
        }
    }
}
