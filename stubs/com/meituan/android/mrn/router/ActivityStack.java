// Stand-in for the MRN container's page stack (host, not rebuilt): the MRN page Activities in the order they were
// created; a page leaves it when it is destroyed.
package com.meituan.android.mrn.router;

import android.app.Activity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ActivityStack {
    private static final ActivityStack INSTANCE = new ActivityStack();

    private final ArrayList<WeakReference<Activity>> activities = new ArrayList<>();

    public static ActivityStack getInstance() {
        return INSTANCE;
    }

    public synchronized void push(Activity activity) {
        activities.add(new WeakReference<>(activity));
    }

    public synchronized void remove(Activity activity) {
        Iterator<WeakReference<Activity>> it = activities.iterator();
        while (it.hasNext()) {
            Activity item = it.next().get();
            if (item == null || item == activity) {
                it.remove();
            }
        }
    }

    /** A copy of the stack, oldest first. */
    public synchronized List<WeakReference<Activity>> getActivities() {
        return new ArrayList<>(activities);
    }
}
