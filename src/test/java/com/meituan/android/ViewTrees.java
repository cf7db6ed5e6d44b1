package com.meituan.android;

import android.view.View;
import android.view.ViewGroup;

/** Test helper: the first view of a type in a view tree, depth first. */
public final class ViewTrees {

    private ViewTrees() {
    }

    public static View find(View root, Class<?> type) {
        if (type.isInstance(root)) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
