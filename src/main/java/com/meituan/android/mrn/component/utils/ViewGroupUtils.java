package com.meituan.android.mrn.component.utils;

import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Rect;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.facebook.react.ReactRootView;
import com.facebook.react.bridge.ReactContext;

/** View-tree helpers for nested scrolling containers. */
public class ViewGroupUtils {
    /**
     * Whether the view can scroll further in the direction (negative: up). With the RecyclerView
     * option, a RecyclerView answers from its scroll offset and range instead of its children.
     */
    public static boolean canScrollVertically(View view, int direction, boolean recyclerViewOptEnable) {
        if (view == null) {
            return false;
        }
        if (recyclerViewOptEnable && view instanceof RecyclerView) {
            RecyclerView recyclerView = (RecyclerView) view;
            int offset = recyclerView.computeVerticalScrollOffset();
            int range = recyclerView.computeVerticalScrollRange() - recyclerView.computeVerticalScrollExtent();
            return direction < 0 ? offset > 0 : offset < range;
        }
        return view.canScrollVertically(direction);
    }

    /** The descendant's bounds in the parent's coordinates. */
    public static void getDescendantRect(ViewGroup parent, View descendant, Rect out) {
        out.set(0, 0, descendant.getWidth(), descendant.getHeight());
        parent.offsetDescendantRectToMyCoords(descendant, out);
    }

    /** The first view (depth first, the view itself included) that takes part in nested scrolling. */
    public static View findNestedScrollingChild(View view) {
        if (view == null) {
            return null;
        }
        if (ViewCompat.isNestedScrollingEnabled(view)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findNestedScrollingChild(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The fragment manager of the Activity the view lives in (a React context's current Activity), or null. */
    public static FragmentManager getFragmentManager(View view) {
        Context context = view.getContext();
        while (context instanceof ContextWrapper && !(context instanceof FragmentActivity)) {
            if (context instanceof ReactContext && ((ReactContext) context).getCurrentActivity() != null) {
                context = ((ReactContext) context).getCurrentActivity();
            } else {
                context = ((ContextWrapper) context).getBaseContext();
            }
        }
        return context instanceof FragmentActivity ? ((FragmentActivity) context).getSupportFragmentManager() : null;
    }

    /** The nearest React root view above the view, or null. */
    public static ReactRootView getReactRootView(View view) {
        ViewParent parent = view.getParent();
        while (parent != null && !(parent instanceof ReactRootView)) {
            parent = parent.getParent();
        }
        return (ReactRootView) parent;
    }
}
