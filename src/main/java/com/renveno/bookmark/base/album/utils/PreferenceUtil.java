/*
 * Stores and reads app preferences through Android SharedPreferences, plus a key/value map
 * serialized to a file under the SD path. Writes funnel into putAllIn, which picks the typed
 * Editor setter from each value's runtime class. Reads funnel into getFrom, which picks the typed
 * getter from the default value's runtime class, so the default decides how a key is read. The
 * JSON helpers store serialized text as a string entry, and a null file name selects the file
 * "preferences".
 */
package com.renveno.bookmark.base.album.utils;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.renveno.bookmark.base.constant.CommonConstant;
import com.renveno.bookmark.base.util.Cxt;
import com.renveno.bookmark.base.util.EmptyChecker;
import com.renveno.bookmark.base.util.JSONUtil;
import com.renveno.bookmark.base.util.PermissionCheck;
import com.google.gson.reflect.TypeToken;

import io.reactivex.annotations.Nullable;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class PreferenceUtil {
    public static final String IMAGE_VIEW_INFO = "preferences";
    private final static  String DEFAULT_FILE_NAME = "preferences";
    private static SharedPreferences sharedPre = null;
    /**
     * Path of the map file used by putSD and getSD: the SD root from CommonConstant followed by
     * "/preferences".
     */
    private final static String getDEFAULT_FILE_NAME_SD(){
        return CommonConstant.getSD_PATH()+"/"+DEFAULT_FILE_NAME;
    }
    public static void putIn(String prefFileName, String key, Object value) {
        putAllIn(prefFileName, key, value);
    }
    public static void put(String key, Object value) {
        // Keys that EmptyChecker rejects are dropped without writing anything.
        if(EmptyChecker.isNotEmpty(key)){
            putAllIn(null, key, value);
        }
    }

    /**
     * <pre>
     * putAll(String key1, Object value1, String key2, Object value2, ...);
     * ===> (key1, value1, key2, value2, ...)
     * </pre>
     */
    public static void putAll(Object... keyValues) {
        putAllIn(null, keyValues);
    }

    /**
     * <pre>
     * putAllIn(String prefFileName, String key1, Object value1, String key2, Object value2, ...);
     * ===> (key1, value1, key2, value2, ...)
     * </pre>
     */
    public static void putAllIn(String prefFileName, Object... keyValues) {
        // Arguments alternate key and value, so putAll("count", 3, "on", true) calls
        // putInt("count", 3) and putBoolean("on", true). Any other type, such as a Double, is
        // stored as its toString text, and a null value is stored as a null string.
        Editor editor = getSP(prefFileName).edit();
        String key;
        Object value;
        try {
            for (int i = 0; i < keyValues.length; i += 2) {
                key = keyValues[i].toString();
                value = keyValues[i + 1];
                if (value instanceof Integer) {
                    editor.putInt(key, (Integer) value);
                } else if (value instanceof Long) {
                    editor.putLong(key, (Long) value);
                } else if (value instanceof Float) {
                    editor.putFloat(key, (Float) value);
                } else if (value instanceof Boolean) {
                    editor.putBoolean(key, (Boolean) value);
                } else {
                    // 其他都转换成字符串
                    editor.putString(key, value == null ? null : value.toString());
                }
            }
        } finally {
            // Because apply runs in finally, pairs added before an exception are still saved. An
            // odd argument count or a null key causes such an exception.
            editor.apply();
        }
    }
    public static <T> T get(String key, T value) {
        return getFrom(null, key, value);
    }
    @SuppressWarnings("unchecked")
    public static <T> T getFrom(String prefFileName, String key, T value) {
        SharedPreferences sp = getSP(prefFileName);
        // With a null default the key is read as a string and is null when absent, which getObject
        // uses to detect a missing entry.
        if (value == null) {
            return (T) sp.getString(key, null);
        }
        // The default's class chooses the getter, so get("count", 0) reads an int falling back to
        // 0, and get("name", "") reads a string.
        Class<T> clazz = (Class<T>) value.getClass();
        if (clazz == Integer.class) {
            return clazz.cast(sp.getInt(key, (Integer) value));
        } else if (value instanceof Long) {
            return clazz.cast(sp.getLong(key, (Long) value));
        } else if (value instanceof Float) {
            return clazz.cast(sp.getFloat(key, (Float) value));
        } else if (value instanceof Boolean) {
            return clazz.cast(sp.getBoolean(key, (Boolean) value));
        } else {
            return clazz.cast(sp.getString(key, value.toString()));
        }
    }
    /**
     * A null name selects DEFAULT_FILE_NAME, opened in MODE_PRIVATE through the context from Cxt.
     */
    public synchronized static SharedPreferences getSP(String prefFileName) {
        String name = prefFileName == null ? DEFAULT_FILE_NAME : prefFileName;
        return sharedPre==null ? Cxt.get().getSharedPreferences(name, Context.MODE_PRIVATE) : sharedPre;
    }
    public static <T> T getObject(String key, T defaultValue,Class<T> clazz) {
        return getObject(null, key, defaultValue,clazz);
    }

    public static <T> T getObject(String prefFileName, String key,
                                  T defaultValue, Class<T> clazz) {
        String strValue = getFrom(prefFileName, key, null);
        // An absent key returns defaultValue without parsing; a JSONUtil exception is logged and
        // also yields defaultValue.
        if (strValue == null) {
            return defaultValue;
        }
        try {
            return JSONUtil.readValueSilently(strValue, clazz);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return defaultValue;
    }

    public static <T> void putJsonArray(String key, @Nullable List<T> data) {
        String toJson = JSONUtil.toString(data);
        PreferenceUtil.put(key, toJson);
    }

    @Nullable
    public static <T> ArrayList<T> getJsonArray(String key, Class<T> tClass){
        try {
            // A missing key yields "" here. The text is parsed as an ArrayList of tClass through a
            // Gson parameterized type, and any exception gives null.
            String result = PreferenceUtil.get(key, "");
            return JSONUtil.readValueSilently(result,
                    TypeToken.getParameterized(ArrayList.class, tClass).getType());
        }catch (Exception e){
            e.printStackTrace();
        }
        return null;
    }
    @SuppressLint("CommitPrefEdits")
    public static void clear(String... keys) {
        // Removes the given keys from the default file only, in one edit.
        Editor edit = getSP(null).edit();
        for (String key : keys) {
            edit.remove(key);
        }
        edit.apply();
    }
    /**
     * Stores the key/value pair in a map file on external storage.
     */
    public static boolean putSD(Object key,Object value){
        LinkedHashMap hashMap;
        // Without the read-storage permission nothing is written and false is returned.
        if(!PermissionCheck.hasPermission(Cxt.get(), Manifest.permission.READ_EXTERNAL_STORAGE)){
            return false;
        }
        Object saveObject = OrcFileUtil.readObject(getDEFAULT_FILE_NAME_SD());

        // If the file holds no LinkedHashMap, a fresh map is started, so the file then holds only
        // this pair. The whole map is rewritten on each call.
        if (saveObject != null && saveObject instanceof LinkedHashMap) {
            hashMap = (LinkedHashMap) saveObject;
        } else {
            hashMap = new LinkedHashMap();
        }
        hashMap.put(key, value);
        return OrcFileUtil.writeObject(hashMap, getDEFAULT_FILE_NAME_SD());
    }
    /**
     * Reads a value from the map file on external storage; null if missing or of another type.
     */
    public static <T> T getSD(Object key,Class<T> clazz){
        if(!PermissionCheck.hasPermission(Cxt.get(), Manifest.permission.READ_EXTERNAL_STORAGE)){
            return null;
        }
        Object saveObject = OrcFileUtil.readObject(getDEFAULT_FILE_NAME_SD());
        LinkedHashMap hashMap;
        if (saveObject != null && saveObject instanceof LinkedHashMap) {
            hashMap = (LinkedHashMap) saveObject;
        } else {
            return null;
        }
        Object o = hashMap.get(key);
        try {
            // A missing key gives null, which cast passes through. A value of another type raises
            // ClassCastException, which is turned into null.
            return clazz.cast(o);
        }catch (Exception e){
            return null;
        }
    }
}
