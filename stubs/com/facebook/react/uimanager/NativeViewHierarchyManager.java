// Stand-in for React Native's NativeViewHierarchyManager (host runtime): native views by React tag.
package com.facebook.react.uimanager;

import android.util.SparseArray;
import android.view.View;

public class NativeViewHierarchyManager {
    private final SparseArray<View> mTagsToViews = new SparseArray<>();

    public synchronized void addView(int tag, View view) {
        mTagsToViews.put(tag, view);
    }

    public synchronized View resolveView(int tag) {
        View view = mTagsToViews.get(tag);
        if (view == null) {
            throw new IllegalViewOperationException("Trying to resolve view with tag " + tag + " which doesn't exist");
        }
        return view;
    }

    /** The fork's lookup by tag: the native view, or null when no view has the tag. */
    public synchronized View e(int tag) {
        return mTagsToViews.get(tag);
    }
}
