/*
 * Maps times linearly onto the view's width over the segment's range: timeAt turns a touch x into
 * a time for the drag callbacks, and xOf turns times into x for painting. Nothing is drawn and
 * touches are not handled until a segment is set. The setters that change the picture call
 * invalidate() so onDraw repaints.
 */
package com.meituan.android.aiot.player.hikplayer.video.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.meituan.android.aiot.player.hikplayer.video.bean.HIKPlaybackHistoryInfo;
import com.meituan.android.aiot.player.hikplayer.video.model.RecordSegment;

import java.util.ArrayList;
import java.util.List;

/**
 * The playback time bar: spans the record segment, paints the recorded files, the current time and
 * the recording mark; a drag picks a time inside the segment.
 */
public class TimeBarView extends View {
    public interface TimeBarCallback {
        void onTimeScrollStart(long time);

        void onTimeScrolling(long time);

        void onTimePicked(long time);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private TimeBarCallback callback;
    private RecordSegment segment;
    private List<HIKPlaybackHistoryInfo> historyInfoList = new ArrayList<>();
    private long currentTime;
    /**
     * -1 means no recording mark; any value of 0 or above draws the red bar from it up to
     * currentTime.
     */
    private long recordingTime = -1;
    private long sowTime;
    private int orientation;

    public TimeBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTimeBarCallback(TimeBarCallback callback) {
        this.callback = callback;
    }

    public void setRecordSegment(RecordSegment segment) {
        this.segment = segment;
        invalidate();
    }

    public void setHistoryInfoList(List<HIKPlaybackHistoryInfo> list) {
        historyInfoList = list == null ? new ArrayList<>() : list;
        invalidate();
    }

    public void setCurrentTime(long time) {
        currentTime = time;
        invalidate();
    }

    public long getCurrentTime() {
        return currentTime;
    }

    /** The start of a running recording mark, or -1 for none. */
    public void setRecordingTime(long time) {
        recordingTime = time;
        invalidate();
    }

    public void setSowTime(long sowTime) {
        this.sowTime = sowTime;
    }

    public void setCurrentOrientation(int orientation) {
        this.orientation = orientation;
        invalidate();
    }

    /** The time at x pixels, inside the segment. */
    long timeAt(float x) {
        // x is clamped to the view, so a drag past either edge picks the segment's start or end.
        // For example, width 400, x 100 and segment 0 to 60000 give f 0.25 and time 15000. A zero
        // width yields the start.
        long span = segment.getEndTime() - segment.getStartTime();
        float f = getWidth() == 0 ? 0 : Math.max(0f, Math.min(1f, x / getWidth()));
        return segment.getStartTime() + (long) (span * f);
    }

    private float xOf(long time) {
        // The span is at least 1, so an empty segment cannot divide by zero; times outside the
        // segment give an x below 0 or past the width.
        long span = Math.max(1, segment.getEndTime() - segment.getStartTime());
        return (time - segment.getStartTime()) * (float) getWidth() / span;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (segment == null || callback == null) {
            // Without a segment or a callback the touch is not consumed and passes to the views
            // below.
            return false;
        }
        long time = timeAt(event.getX());
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A press only reports the start; the cursor moves only on MOVE and UP.
                callback.onTimeScrollStart(time);
                break;
            case MotionEvent.ACTION_MOVE:
                setCurrentTime(time);
                callback.onTimeScrolling(time);
                break;
            case MotionEvent.ACTION_UP:
                setCurrentTime(time);
                // Lifting the finger moves the cursor to that point and reports it as the picked
                // time.
                callback.onTimePicked(time);
                break;
            // A cancelled drag leaves the cursor where the last MOVE put it and sends no pick.
            default:
                break;
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (segment == null) {
            return;
        }
        int h = getHeight();
        // Painting order matters: background, recorded files, recording mark, and the cursor last
        // so it stays on top.
        paint.setColor(Color.DKGRAY);
        canvas.drawRect(0, 0, getWidth(), h, paint);
        paint.setColor(Color.rgb(0x2E, 0x7D, 0x32));
        for (HIKPlaybackHistoryInfo info : historyInfoList) {
            // Each file fills the middle third of the height, from h/3 to 2h/3.
            canvas.drawRect(xOf(info.getStartTime()), h / 3f, xOf(info.getEndTime()), h * 2 / 3f, paint);
        }
        if (recordingTime >= 0) {
            paint.setColor(Color.RED);
            canvas.drawRect(xOf(recordingTime), h / 3f, xOf(currentTime), h * 2 / 3f, paint);
        }
        paint.setColor(Color.WHITE);
        // The cursor is a line two pixels wide, centred on the current time.
        canvas.drawRect(xOf(currentTime) - 1, 0, xOf(currentTime) + 1, h, paint);
    }
}
