package com.tortelix.chatinterface;

public final class R {

    public static final class mipmap {
        public static final int icon_okey = 2131492866;

        private mipmap() {
        }
    }

    public static final class xml {
        public static final int filepaths = 2131820546;
        public static final int network_security_config = 2131820549;

        private xml() {
        }
    }

    private R() {
    }
}
