/*
 * Wraps SharedPreferences reads and writes for a named file opened in MODE_PRIVATE. Each method
 * takes the file name first and then the key, and the GuideCheck listeners pass the same string
 * for both. Getters return the given default when the key is absent. Writes use commit(), which
 * saves synchronously on the calling thread; its result is ignored, so a failed save goes
 * unnoticed.
 */
package com.belrebex.txl.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

public class SharedPrefsUtil {
    /**
     * File name used for the group SMS number list that SendSmsClickListener stores under key sms.
     */
    public static String smsNubKey = "SMSNub";

    public static int getInt(Context context, String fileName, String prefsName, int def) {
        SharedPreferences prefs = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        return prefs.getInt(prefsName, def);
    }

    public static long getLong(Context context, String fileName, String prefsName, long def) {
        SharedPreferences prefs = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        return prefs.getLong(prefsName, def);
    }

    public static String getString(Context context, String fileName, String prefsName, String def) {
        SharedPreferences prefs = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        return prefs.getString(prefsName, def);
    }

    /**
     * Returns the map from SharedPreferences.getAll, which callers must not modify.
     */
    public static Map getAll(Context context, String fileName) {
        SharedPreferences prefs = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        return prefs.getAll();
    }

    /**
     * Removing an absent key leaves the file unchanged.
     */
    public static void removePref(Context context, String fileName, String prefsName) {
        SharedPreferences prefs = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.remove(prefsName);
        editor.commit();
    }

    /**
     * Throws ClassCastException if the key holds a value of another type, as the other typed
     * getters do.
     */
    public static boolean getBoolean(Context context, String fileName, String prefsName, boolean def) {
        SharedPreferences prefs = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        return prefs.getBoolean(prefsName, def);
    }

    /**
     * Removes every key in the file, not only the keys written through this class.
     */
    public static void clear(Context context, String fileName) {
        SharedPreferences prefs = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.clear();
        editor.commit();
    }

    /**
     * Reopening the file on every call is cheap, because getSharedPreferences returns a cached
     * instance for each name.
     */
    public static void putInt(Context context, String fileName, String prefsName, int prefsValue) {
        SharedPreferences prefs = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(prefsName, prefsValue);
        editor.commit();
    }

    public static void putLong(Context context, String fileName, String prefsName, long prefsValue) {
        SharedPreferences prefs = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong(prefsName, prefsValue);
        editor.commit();
    }

    public static void putString(Context context, String fileName, String prefsName, String prefsValue) {
        SharedPreferences prefs = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(prefsName, prefsValue);
        editor.commit();
    }

    public static void putBoolean(Context context, String fileName, String prefsName, boolean prefsValue) {
        SharedPreferences prefs = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(prefsName, prefsValue);
        editor.commit();
    }
}
