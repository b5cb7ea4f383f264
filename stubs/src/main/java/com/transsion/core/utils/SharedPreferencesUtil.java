// Stand-in for the outside library class com.transsion.core.utils.SharedPreferencesUtil, written from this library's callers.
package com.transsion.core.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.transsion.core.CoreUtil;

/**
 * A named private SharedPreferences file of CoreUtil's context. Writes are applied
 * asynchronously, except removeImmediately which commits before it returns.
 */
public class SharedPreferencesUtil {
    private final SharedPreferences prefs;

    private SharedPreferencesUtil(SharedPreferences prefs) {
        this.prefs = prefs;
    }

    /**
     * A wrapper over the named file of the current CoreUtil context (the context itself caches the
     * SharedPreferences object). Needs CoreUtil.init to have been called.
     */
    public static SharedPreferencesUtil getInstance(String name) {
        Context context = CoreUtil.getContext();
        if (context == null) {
            throw new IllegalStateException("CoreUtil.init(Context) has not been called");
        }
        return new SharedPreferencesUtil(context.getSharedPreferences(name, Context.MODE_PRIVATE));
    }

    public int getInt(String key, int defValue) {
        return prefs.getInt(key, defValue);
    }

    public long getLong(String key, long defValue) {
        return prefs.getLong(key, defValue);
    }

    public String getString(String key, String defValue) {
        return prefs.getString(key, defValue);
    }

    public void putInt(String key, int value) {
        prefs.edit().putInt(key, value).apply();
    }

    public void putLong(String key, long value) {
        prefs.edit().putLong(key, value).apply();
    }

    public void putString(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }

    public void remove(String key) {
        prefs.edit().remove(key).apply();
    }

    /**
     * Removes the key and writes the file synchronously; returns whether the write succeeded.
     */
    public boolean removeImmediately(String key) {
        return prefs.edit().remove(key).commit();
    }
}
