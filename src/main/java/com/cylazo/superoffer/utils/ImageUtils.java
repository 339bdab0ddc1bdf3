package com.cylazo.superoffer.utils;

import android.text.TextUtils;

public class ImageUtils {

    /** The app's own image host; stored paths without a host live under it. */
    private static final String IMAGE_HOST = "https://api.example/";

    /**
     * Turns a stored image path into a loadable URL: "uploads/a.jpg" and "/uploads/a.jpg" both
     * become "https://api.example/uploads/a.jpg"; a full URL, null or "" comes back as it is.
     */
    public static String getFullUrl(String path) {
        // Anything starting with "http" is left alone. The leading slash is dropped so it is not
        // doubled after the host's slash.
        if (TextUtils.isEmpty(path) || path.startsWith("http")) {
            return path;
        }
        return IMAGE_HOST + (path.startsWith("/") ? path.substring(1) : path);
    }
}
