/*
 * Gives a default-configured Gson for parsing the server's JSON.
 */
package com.mg.aldwebsite.utils.json;

import com.google.gson.Gson;

/**
 * 解析服务器返回的 JSON。
 */
public class MGson {

    /**
     * Each call returns a new instance; none is cached.
     */
    public static Gson newGson() {
        return new Gson();
    }
}
