/*
 * One shared Gson serves every call, and the Class overload forwards to the Type overload, so
 * parameterized types such as a list of a class take the same path.
 */
package com.renveno.bookmark.base.util;

import com.google.gson.Gson;

import java.lang.reflect.Type;

/**
 * JSON through Gson. The readers are silent: bad or blank text gives null.
 */
public class JSONUtil {

    private static final Gson gson = new Gson();

    public static String toString(Object value) {
        return gson.toJson(value);
    }

    public static <T> T readValueSilently(String json, Class<T> clazz) {
        return readValueSilently(json, (Type) clazz);
    }

    public static <T> T readValueSilently(String json, Type type) {
        try {
            // A type mismatch throws too and is caught, e.g. an object where a list is expected.
            return gson.fromJson(json, type);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
