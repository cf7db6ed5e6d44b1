/*
 * Checks two widgets on their own, without a page around the trace view: the trace canvas records
 * touch points and paths for one stroke, reports each handled touch action to its listener and
 * stops taking touches once released. The round check box is put on a real activity so its posted
 * callbacks run when the main looper idles.
 */
package com.meituan.android.yoda;

import static org.junit.Assert.assertEquals;

import android.view.MotionEvent;
import android.view.View;

import com.meituan.android.yoda.widget.view.RoundCheckBox;
import com.meituan.android.yoda.widget.view.TouchView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/** The finger-trace canvas records a stroke; the round check box reports its state changes. */
@RunWith(RobolectricTestRunner.class)
public class YodaWidgetsJobsTest {

    /**
     * Builds a single-pointer event with down time and event time 0 and no meta state, hands it
     * straight to onTouchEvent, and recycles it afterwards.
     */
    private static void touch(TouchView view, int action, float x, float y) {
        MotionEvent event = MotionEvent.obtain(0, 0, action, x, y, 0);
        view.onTouchEvent(event);
        event.recycle();
    }

    @Test
    public void traceKeepsTheLastStrokeAndCheckBoxReportsChanges() {
        TouchView trace = new TouchView(RuntimeEnvironment.getApplication());
        // Measuring and laying out at 300x300 gives the view a size, so all touch points below
        // fall inside it.
        trace.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        trace.layout(0, 0, 300, 300);
        List<Integer> actions = new ArrayList<>();
        trace.setListener(actions::add);
        trace.setInitTime(System.currentTimeMillis());
        touch(trace, MotionEvent.ACTION_DOWN, 10, 10);
        touch(trace, MotionEvent.ACTION_MOVE, 50, 60);
        touch(trace, MotionEvent.ACTION_UP, 90, 120);
        // Down, move and up give three recorded points, the last at x 90, and the finished stroke
        // gives one path.
        assertEquals(3, trace.getMotionList().size());
        assertEquals(90f, trace.getMotionList().get(2).x, 0f);
        assertEquals(1, trace.getPathList().size());
        // A new stroke wipes the first one and its points.
        touch(trace, MotionEvent.ACTION_DOWN, 200, 200);
        assertEquals(1, trace.getMotionList().size());
        assertEquals(0, trace.getPathList().size());
        // Four actions after this move means the move on an untouchable trace is not reported:
        // down, move, up and the second down are.
        trace.setTouchable(false);
        touch(trace, MotionEvent.ACTION_MOVE, 210, 220);
        assertEquals(4, actions.size());
        // A released trace takes no more touches.
        trace.release();
        touch(trace, MotionEvent.ACTION_DOWN, 5, 5);
        assertEquals(4, actions.size());

        List<Boolean> states = new ArrayList<>();
        android.app.Activity page = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        RoundCheckBox box = new RoundCheckBox(page).setCallback(states::add);
        page.setContentView(box);
        // Setting true twice reports once, so the repeated value posts no second callback.
        box.setChecked(true);
        box.setChecked(true);
        box.setChecked(false);
        ShadowLooper.idleMainLooper();
        // The posted callbacks read the state when they run: both report the latest one.
        assertEquals(2, states.size());
        assertEquals(Boolean.FALSE, states.get(1));
    }
}
