/*
 * Describes one item whose on-screen exposure is tracked: an id, two keys, a tag, a reported flag,
 * and a View or a Fragment to test for visibility. Both visibility checks require the target to be
 * shown by its own state and also to have some part of it on screen, as judged by
 * getGlobalVisibleRect. The reported flag is only stored here; callers set and read it.
 */
package com.meituan.android.base.analyse;

import android.graphics.Rect;
import android.support.v4.app.Fragment;
import android.view.View;

public class ExposureTarget {

    private long id;

    private View view;
    private Fragment fragment;
    private String primaryKey;
    private String secondaryKey;
    /**
     * Starts false and is changed only through setReported.
     */
    private boolean reported = false;
    private String tag;


    public ExposureTarget(long id, String primaryKey, String secondaryKey) {
        this.id = id;
        this.primaryKey = primaryKey;
        this.secondaryKey = secondaryKey;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public View getView() {
        return view;
    }

    public void setView(View view) {
        this.view = view;
    }

    public Fragment getFragment() {
        return fragment;
    }

    public void setFragment(Fragment fragment) {
        this.fragment = fragment;
    }


    public String getPrimaryKey() {
        return primaryKey;
    }

    public void setPrimaryKey(String primaryKey) {
        this.primaryKey = primaryKey;
    }

    public String getSecondaryKey() {
        return secondaryKey;
    }

    public void setSecondaryKey(String secondaryKey) {
        this.secondaryKey = secondaryKey;
    }

    public boolean isReported() {
        return reported;
    }

    public void setReported(boolean reported) {
        this.reported = reported;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    /**
     * True only if a view is set, the view itself is VISIBLE, and part of it lies in the window's
     * visible area; if an ancestor hides it or it is scrolled fully off screen,
     * getGlobalVisibleRect returns false.
     */
    public boolean isViewVisible() {
        if (view == null || view.getVisibility() != View.VISIBLE) {
            return false;
        }
        return isViewGloballyVisible(view);
    }

    /**
     * Requires the fragment to be visible and resumed before its root view is checked; a fragment
     * whose getView is null yields false.
     */
    public boolean isFragmentVisible() {
        if (fragment == null || !fragment.isVisible() || !fragment.isResumed()) {
            return false;
        }
        return isViewGloballyVisible(fragment.getView());
    }


    /**
     * A view without a parent counts as not visible; the rect is filled but discarded, and only
     * the boolean result is used.
     */
    public boolean isViewGloballyVisible(View view) {
        Rect rectF = new Rect();
        return view != null && view.getParent() != null && view.getGlobalVisibleRect(rectF);
    }


}
