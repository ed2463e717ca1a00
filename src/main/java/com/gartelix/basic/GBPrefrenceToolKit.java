/*
 * Static read and write helpers over one shared libGDX Preferences store, each flushing after the
 * call; getters return the supplied default when the key is missing.
 */
package com.gartelix.basic;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;

public class GBPrefrenceToolKit {
    /**
     * Created when the class loads, so Gdx.app must already be set; the constructor replaces this
     * store for every static helper.
     */
    public static Preferences pref = Gdx.app.getPreferences("defaultPref");

    public GBPrefrenceToolKit(String prefName) {
        pref = Gdx.app.getPreferences(prefName);
    }

    public static int getIntegerPreferences(String key, int value) {
        // Flushes after a read too, which writes out any pending change, such as one left by
        // clearPrefrence.
        int i = pref.getInteger(key, value);
        pref.flush();
        return i;
    }

    public static void setIntegerPreferences(String key, int value) {
        pref.putInteger(key, value);
        pref.flush();
    }

    public static String getStringPreferences(String key, String value) {
        String s = pref.getString(key, value);
        pref.flush();
        return s;
    }

    public static void setStringPreferences(String key, String value) {
        pref.putString(key, value);
        pref.flush();
    }

    public static float getFloatPreferences(String key, float value) {
        float f = pref.getFloat(key, value);
        pref.flush();
        return f;
    }

    public static void setFloatPreferences(String key, float value) {
        pref.putFloat(key, value);
        pref.flush();
    }

    public static boolean getBooleanPreferences(String key, boolean value) {
        boolean b = pref.getBoolean(key, value);
        pref.flush();
        return b;
    }

    public static void setBooleanPreferences(String key, boolean value) {
        pref.putBoolean(key, value);
        pref.flush();
    }

    public static void clearPrefrence() {
        // Drops the keys in memory only; storage changes at the next flush by any helper.
        pref.clear();
    }

}
