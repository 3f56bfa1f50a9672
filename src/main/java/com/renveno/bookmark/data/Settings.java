package com.renveno.bookmark.data;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.reflect.TypeToken;
import com.renveno.bookmark.base.net.VilyaClient;
import com.renveno.bookmark.base.util.JSONUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's settings: the logged-in user, the server's base URL, the search history.
 */
public class Settings {

    private static final String FILE_NAME = "settings";

    private static Context appContext;

    private final Context context;
    private SharedPreferences preferences;

    public static void init(Context context) {
        appContext = context.getApplicationContext();
    }

    public Settings(Context context) {
        this.context = context == null ? appContext : context;
    }

    /**
     * Opens the settings file and writes the defaults of what is still unset.
     */
    public void initPreferences() {
        preferences = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        if (!preferences.contains(VilyaClient.BASE_URL_KEY)) {
            setString(VilyaClient.BASE_URL_KEY, VilyaClient.DEFAULT_BASE_URL);
        }
    }

    public String getString(String key, String defaultValue) {
        return preferences.getString(key, defaultValue);
    }

    public void setString(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    public int getInt(String key, int defaultValue) {
        return preferences.getInt(key, defaultValue);
    }

    /**
     * (key1, value1, key2, value2, ...): an Integer is kept as an int, anything else as text.
     */
    public void putAll(Object... keyValues) {
        SharedPreferences.Editor editor = preferences.edit();
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            String key = keyValues[i].toString();
            Object value = keyValues[i + 1];
            if (value instanceof Integer) {
                editor.putInt(key, (Integer) value);
            } else {
                editor.putString(key, value == null ? null : value.toString());
            }
        }
        editor.apply();
    }

    public void clear(String... keys) {
        SharedPreferences.Editor editor = preferences.edit();
        for (String key : keys) {
            editor.remove(key);
        }
        editor.apply();
    }

    public <T> void putJsonArray(String key, List<T> list) {
        setString(key, JSONUtil.toString(list));
    }

    /**
     * The list stored under the key, or null when there is none.
     */
    public <T> ArrayList<T> getJsonArray(String key, Class<T> clazz) {
        return JSONUtil.readValueSilently(getString(key, ""), TypeToken.getParameterized(ArrayList.class, clazz).getType());
    }
}
