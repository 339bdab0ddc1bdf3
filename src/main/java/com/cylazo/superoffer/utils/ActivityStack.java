package com.cylazo.superoffer.utils;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's open activities, in the order they were created. BaseActivity adds each one on create
 * and removes it on destroy.
 */
public class ActivityStack {

    /**
     * Created once, when the class loads.
     */
    private static final ActivityStack instance = new ActivityStack();

    private final List<Activity> activities = new ArrayList<>();

    public static ActivityStack getInstance() {
        return instance;
    }

    public void addActivity(Activity activity) {
        activities.add(activity);
    }

    public void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    /**
     * The open activity of exactly this class, or null.
     */
    public Activity getActivity(Class<?> cls) {
        for (Activity activity : activities) {
            // Matches only this exact class, not subclasses, and returns the first match in
            // creation order.
            if (activity.getClass().equals(cls)) {
                return activity;
            }
        }
        return null;
    }

    public void finishActivitiesByClass(Class<?> cls) {
        // Loops over a copy, because removing from the live list inside its own loop would throw
        // ConcurrentModificationException.
        for (Activity activity : new ArrayList<>(activities)) {
            if (activity.getClass().equals(cls)) {
                activities.remove(activity);
                activity.finish();
            }
        }
    }

    public void finishAllActivities() {
        for (Activity activity : new ArrayList<>(activities)) {
            activity.finish();
        }
        // Cleared here instead of waiting for each onDestroy. The later removeActivity calls then
        // find nothing to remove.
        activities.clear();
    }

    /**
     * Closes every screen; the caller then ends the process.
     */
    public void exitApp(Context context) {
        finishAllActivities();
    }
}
