// Stands in for Firebase Analytics' com.google.firebase.analytics.FirebaseAnalytics: the logged events are kept in
// memory (and written to the log); nothing is sent.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.util.Pair;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class FirebaseAnalytics {

    private static FirebaseAnalytics instance;

    /** Every logged event: its name and parameters, oldest first. */
    public final List<Pair<String, Bundle>> events = new CopyOnWriteArrayList<>();

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseAnalytics();
        }
        return instance;
    }

    public void logEvent(String name, Bundle params) {
        events.add(new Pair<>(name, params == null ? new Bundle() : new Bundle(params)));
        Log.d("FirebaseAnalytics", name + " " + params);
    }

    public static class Event {
        public static final String SELECT_CONTENT = "select_content";
    }

    public static class Param {
        public static final String ITEM_ID = "item_id";
        public static final String ITEM_NAME = "item_name";
        public static final String CONTENT_TYPE = "content_type";
    }
}
