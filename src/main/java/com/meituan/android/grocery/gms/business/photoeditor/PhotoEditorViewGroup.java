/*
 * Holds the photo editor's doodle view for the React Native manager: it measures children with its
 * own specs, places them left to right from its top-left corner, and sends topChange events
 * carrying hasChanged to JavaScript. Each requestLayout also remeasures and lays out the group at
 * its current size, once it has one, so a child added from native code is laid out immediately.
 */
package com.meituan.android.grocery.gms.business.photoeditor;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.uimanager.events.RCTEventEmitter;

public class PhotoEditorViewGroup extends ViewGroup {

    public PhotoEditorViewGroup(Context context) {
        super(context);
    }

    public PhotoEditorViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PhotoEditorViewGroup(
            Context context,
            AttributeSet attrs,
            int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Each child gets the group's own specs; the group takes the spec size, or its suggested
     * minimum when a spec is UNSPECIFIED.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Measure Each Child
        measureChildren(widthMeasureSpec, heightMeasureSpec);

        // Set Dimensions
        setMeasuredDimension(
                getDefaultSize(
                        getSuggestedMinimumWidth(),
                        widthMeasureSpec),
                getDefaultSize(
                        getSuggestedMinimumHeight(),
                        heightMeasureSpec));

    }

    @Override
    protected void onLayout(
            boolean changed, int l, int t, int r, int b) {
        int count = getChildCount();
        int currLeft = 0;
        // height of the tallest child in the current row
        int currTop = 0;
        int totalTop = 0;

        // A new row starts only once the running left edge has reached the width, so a child may
        // extend past the right edge. Example: width 500 and children 300x100, 300x200, 300x50 put
        // the first at 0 to 300 and the second at 300 to 600, both at top 0; with currLeft 600,
        // the third moves to left 0 and top 200.
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            int childMeasuredWidth = child.getMeasuredWidth();
            int childMeasuredHeight = child.getMeasuredHeight();
            int right, bottom;

            if (currLeft < getWidth()) {
                right = currLeft + childMeasuredWidth;
                bottom = totalTop + childMeasuredHeight;
            } else {
                totalTop += currTop;
                currTop = 0;
                currLeft = 0;
                right = currLeft + childMeasuredWidth;
                bottom = totalTop + childMeasuredHeight;
            }

            child.layout(currLeft, totalTop, right, bottom);
            currLeft += childMeasuredWidth;
            if (childMeasuredHeight > currTop) {
                currTop = childMeasuredHeight;
            }
        }
    }

    @Override
    public void requestLayout() {
        super.requestLayout();

        // Runs for each layout request, including those a child passes up to its parent.
        remeasureAndLayout();
    }

    /**
     * The context must be a ReactContext, as the manager's ThemedReactContext is; getId identifies
     * this view to JavaScript.
     */
    public void sendChangedEvent(boolean isChanged){
        WritableMap event = Arguments.createMap();
        event.putBoolean("hasChanged",isChanged);

        ((ReactContext)this.getContext()).getJSModule(RCTEventEmitter.class).receiveEvent(
                getId(),
                "topChange",
                event);
    }

    /**
     * Does nothing until the group has a nonzero size. Example: left 0, width 500 and paddingLeft
     * 10 give a horizontal span of 0 to 500.
     */
    public void remeasureAndLayout() {
        if (getWidth() <= 0 || getHeight() <= 0) {
            return;
        }
        // EXACTLY specs at the current size keep the group's size fixed while children are
        // remeasured, then layout reuses the same bounds.
        measure(
                MeasureSpec.makeMeasureSpec(
                        getWidth(),
                        MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(
                        getHeight(),
                        MeasureSpec.EXACTLY));
        layout(
                getLeft(), getTop(), getLeft() + getWidth(), getTop() + getHeight());
    }

}
