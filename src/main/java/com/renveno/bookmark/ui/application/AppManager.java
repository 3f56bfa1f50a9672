package com.renveno.bookmark.ui.application;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * The stack of the app's live activities, kept by AppLifeManager.
 */
public class AppManager {

    private static final AppManager instance = new AppManager();

    private final List<Activity> activities = new ArrayList<>();

    public static AppManager getInstance() {
        return instance;
    }

    public void addActivity(Activity activity) {
        activities.add(activity);
    }

    public void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    /**
     * Finishes every activity, which leaves the app.
     */
    public void appExit(Activity activity) {
        for (Activity each : new ArrayList<>(activities)) {
            each.finish();
        }
        activities.clear();
        activity.finish();
    }
}
