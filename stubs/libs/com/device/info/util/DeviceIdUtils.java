// Stands in for com.device.info.util.DeviceIdUtils: the device's id from the system (ANDROID_ID).
package com.device.info.util;

import android.content.Context;
import android.provider.Settings;

public class DeviceIdUtils {

    public static String getDeviceId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
