/*
 * Hands out one shared Gson. The nested holder class builds it on the first getInstance call, and
 * class initialisation makes that thread-safe.
 */
package com.solmera.data.convert;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

/**
 * 格式化输出用的 Gson（缩进、不转义 HTML）。
 */
public class JsonConvertor {

    private static class Holder {
        private static final Gson GSON = new GsonBuilder().setPrettyPrinting().disableHtmlEscaping().create();
    }

    public static Gson getInstance() {
        return Holder.GSON;
    }
}
