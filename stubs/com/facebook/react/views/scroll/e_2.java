// Stand-in for the in-house React Native fork's vertical scroll view (ReactScrollView, host runtime, under the
// letter name the first commit uses): it keeps the nested child scroll views bound to it (by React tag, with the
// offset up to which it scrolls first) and whether it scrolls vertically only.
package com.facebook.react.views.scroll;

import android.content.Context;
import android.view.View;
import android.widget.ScrollView;

import java.util.LinkedHashMap;
import java.util.Map;

public class e_2 extends ScrollView {
    private final Map<String, Integer> nestedChildren = new LinkedHashMap<>();
    private boolean verticalOnly;

    public e_2(Context context) {
        super(context);
    }

    /** How far the content can scroll: its height less the view's inner height. */
    public int getMaxVerticalScrollRange() {
        if (getChildCount() == 0) {
            return 0;
        }
        View content = getChildAt(0);
        return Math.max(0, content.getHeight() - (getHeight() - getPaddingTop() - getPaddingBottom()));
    }

    /** Binds a nested child scroll view; this view scrolls first up to maxOffset (-1: to its end). */
    public void a(String childTag, int maxOffset) {
        nestedChildren.put(childTag, maxOffset);
    }

    /** Unbinds a nested child scroll view. */
    public void a(String childTag) {
        nestedChildren.remove(childTag);
    }

    public void setVerticalOnly(boolean verticalOnly) {
        this.verticalOnly = verticalOnly;
    }

    public boolean isVerticalOnly() {
        return verticalOnly;
    }

    /** The bound child scroll views' tags and offsets. */
    public Map<String, Integer> getNestedChildren() {
        return new LinkedHashMap<>(nestedChildren);
    }
}
