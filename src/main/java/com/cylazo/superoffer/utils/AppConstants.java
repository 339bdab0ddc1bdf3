package com.cylazo.superoffer.utils;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class AppConstants {

    /**
     * Zero until assigned.
     */
    public static int screenWidth;
    public static int screenHeight;

    /** Set from the server's "profile complete" check (EditUserInfoActivity, ConsultUserInfoActivity). */
    public static boolean isProfileComplete;

    /**
     * SimpleDateFormat is not thread-safe, so this shared instance is for one thread at a time.
     */
    public static final SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
}
