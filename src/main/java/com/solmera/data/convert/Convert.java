/*
 * Static JSON helpers built around one shared Gson instance. Each fromJson and toJson overload
 * delegates straight to that Gson, so Gson's exceptions for malformed input reach the caller. The
 * two formatJson methods parse text into a JsonElement and hand it to JsonConvertor for rendering.
 * They differ on failure: the String form returns its input unchanged, and the Object form returns
 * the exception message.
 */
package com.solmera.data.convert;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonIOException;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;
import com.google.gson.stream.JsonReader;

import java.io.Reader;
import java.lang.reflect.Type;

public class Convert {

    /**
     * The holder class loads on the first gson() call, so the Gson instance is created lazily and
     * only once; JVM class initialization guards concurrent first use.
     */
    private static class GsonHolder {
        private static Gson gson = new Gson();
    }

    private static Gson gson() {
        return GsonHolder.gson;
    }

    public static <T> T fromJson(String json, Class<T> classOfT) throws JsonIOException, JsonSyntaxException {
        return gson().fromJson(json, classOfT);
    }

    public static <T> T fromJson(String json, Type typeOfT) {
        return gson().fromJson(json, typeOfT);
    }

    public static <T> T fromJson(JsonReader reader, Type typeOfT) throws JsonIOException, JsonSyntaxException {
        return gson().fromJson(reader, typeOfT);
    }

    public static <T> T fromJson(Reader reader, Class<T> classOfT) throws JsonSyntaxException, JsonIOException {
        return gson().fromJson(reader, classOfT);
    }

    public static <T> T fromJson(Reader json, Type typeOfT) throws JsonIOException, JsonSyntaxException {
        return gson().fromJson(json, typeOfT);
    }

    /**
     * Java对象转换为JSON串
     */
    public static String toJson(Object src) {
        return gson().toJson(src);
    }

    public static String toJson(Object src, Type typeOfSrc) {
        return gson().toJson(src, typeOfSrc);
    }

    /**
     * 格式化JSON字符串，失败时返回原字符串
     */
    public static String formatJson(String jsonStr) {
        try {
            JsonElement jsonElement = new JsonParser().parse(jsonStr);
            return JsonConvertor.getInstance().toJson(jsonElement);
        } catch (Exception exception) {
            return jsonStr;
        }
    }

    /**
     * 将对象转换JSON字符串后再进行格式化，失败时返回异常信息
     */
    public static String formatJson(Object object) {
        try {
            // The object is first serialized with the shared Gson and then reparsed, so the output
            // follows Gson's default field mapping.
            JsonElement jsonElement = new JsonParser().parse(Convert.toJson(object));
            return JsonConvertor.getInstance().toJson(jsonElement);
        } catch (Exception exception) {
            return exception.getMessage();
        }
    }
}
