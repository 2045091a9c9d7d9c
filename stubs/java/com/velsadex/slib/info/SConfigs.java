// Replacement of com.velsadex.slib (stubs/): the settings store. Settings are kept in the app's
// SharedPreferences; the app's Configs builds on the helpers here.
package com.velsadex.slib.info;

import android.content.Context;
import android.content.SharedPreferences;

public class SConfigs {
    private static final String PREFS_NAME = "configs";
    private static final String KEY_PASSWORD_PROTECTION = "slib_password_protection";
    private static final String KEY_PASSWORD = "slib_password";

    private static SharedPreferences sPrefs;
    /**
     * The password lock holds for the whole process until a right password unlocks it.
     */
    private static boolean sUnlocked = false;

    public static void load(Context context) {
        sPrefs = context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    protected static int getInt(String key, int def) {
        return sPrefs.getInt(key, def);
    }

    protected static void setInt(String key, int value) {
        sPrefs.edit().putInt(key, value).apply();
    }

    protected static boolean getBoolean(String key, boolean def) {
        return sPrefs.getBoolean(key, def);
    }

    protected static void setBoolean(String key, boolean value) {
        sPrefs.edit().putBoolean(key, value).apply();
    }

    protected static String getString(String key, String def) {
        return sPrefs.getString(key, def);
    }

    protected static void setString(String key, String value) {
        sPrefs.edit().putString(key, value).apply();
    }

    public static boolean needPasswordProtection() {
        return getBoolean(KEY_PASSWORD_PROTECTION, false);
    }

    public static void setPasswordProtection(boolean on, boolean unlockedNow) {
        setBoolean(KEY_PASSWORD_PROTECTION, on);
        sUnlocked = unlockedNow;
    }

    public static boolean isUnlocked() {
        return sUnlocked;
    }

    public static void unlock() {
        sUnlocked = true;
    }

    public static String getPassword() {
        return getString(KEY_PASSWORD, "");
    }

    public static void setPassword(String password) {
        setString(KEY_PASSWORD, password);
    }
}
