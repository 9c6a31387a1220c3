package com.tortelix.smsdk_interface;

public final class R {
    /**
     * Utility class
     */
    private R() {
    }
}
