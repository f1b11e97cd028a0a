// Stand-in for com.lhx.library.activity.ActivityStack, written from the app's calls.
package com.lhx.library.activity;

import java.util.ArrayList;

/**
 * The live AppBaseActivity instances, in the order they were created.
 */
public class ActivityStack {

    private static final ArrayList<AppBaseActivity> sActivities = new ArrayList<>();

    static void add(AppBaseActivity activity) {
        sActivities.add(activity);
    }

    static void remove(AppBaseActivity activity) {
        sActivities.remove(activity);
    }

    /**
     * The newest live activity of the class with that name, or null.
     */
    public static AppBaseActivity getActivity(String className) {
        for (int i = sActivities.size() - 1; i >= 0; i--) {
            if (sActivities.get(i).getClass().getName().equals(className)) {
                return sActivities.get(i);
            }
        }
        return null;
    }
}
