/*
 * Round-trips a fixed object through Gson: one method turns its name and id into JSON, and the
 * other parses that JSON back and returns the id, 901001.
 */
package com.norrira.okey101yalla.Util;

import com.google.gson.Gson;

/**
 * Gson 示例
 */
public class JsonHelper {

    private static class Demo {
        String name = "okey101yalla";
        int id = 901001;
    }

    public static String JsonDemo_GetString() {
        return new Gson().toJson(new Demo());
    }

    public static int JsonDemo_GetIntger() {
        return new Gson().fromJson(JsonDemo_GetString(), Demo.class).id;
    }
}
