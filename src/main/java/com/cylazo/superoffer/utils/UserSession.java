package com.cylazo.superoffer.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

/**
 * Two key-value stores: getString/putString hold the signed-in user's values (uid, access_token,
 * is_enroll ...) and are emptied by clearUser; getDeviceString/putDeviceString hold the device's values
 * (APKEY, LAUNAGE, backName, APK_FILE ...) that outlive a sign-out. An unset key reads as "".
 */
public class UserSession {

    private static SharedPreferences user;
    private static SharedPreferences device;

    /**
     * Must run before any other method here; until then both stores are null and every call throws
     * NullPointerException.
     */
    public static void init(Context context) {
        user = context.getSharedPreferences("user", Context.MODE_PRIVATE);
        device = context.getSharedPreferences("device", Context.MODE_PRIVATE);
    }

    public static String getString(String key) {
        return user.getString(key, "");
    }

    public static void putString(String key, String value) {
        // apply writes to disk in the background; a read right after already sees the new value.
        user.edit().putString(key, value).apply();
    }

    public static String getDeviceString(String key) {
        return device.getString(key, "");
    }

    public static void putDeviceString(String key, String value) {
        device.edit().putString(key, value).apply();
    }

    public static boolean isLoggedIn() {
        return !TextUtils.isEmpty(getString("access_token"));
    }

    public static void clearUser() {
        // Only the user store is cleared; device values such as APKEY survive a sign-out.
        user.edit().clear().apply();
    }
}
