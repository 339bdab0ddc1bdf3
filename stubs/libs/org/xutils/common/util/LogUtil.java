// Stand-in for xUtils3 (org.xutils), not served here: its log helper, writing to android.util.Log.
package org.xutils.common.util;

import android.util.Log;

public class LogUtil {

    private static final String TAG = "SuperOffer";

    public static void d(String msg) {
        // This logs in every build. xUtils's LogUtil writes only when debug mode is on.
        Log.d(TAG, String.valueOf(msg));
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }
}
