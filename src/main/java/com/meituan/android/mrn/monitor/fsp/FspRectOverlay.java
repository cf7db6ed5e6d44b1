/*
 * Collects the on-screen bounds of views into a pending list, freezes them into colored snapshots,
 * and draws those snapshots as outlined rectangles on a canvas. addViewBounds fills the list,
 * captureSnapshot moves it into a snapshot and asks the root view to redraw, and drawOverlay
 * paints every stored snapshot. Each of the three returns at once unless the static enabled flag
 * is set and the debug environment is not disabled.
 */
package com.meituan.android.mrn.monitor.fsp;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import com.facebook.react.ReactRootView;
import com.meituan.android.mrn.debug.DebugEnvironment;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class FspRectOverlay {
    //动态启用窗口的开关
    public static boolean enabled;

    /**
     * Pending bounds added since the last snapshot; captureSnapshot empties it.
     */
    private final List<Rect> rects = new ArrayList<>();

    /**
     * Weak so the overlay does not keep the root view alive; once it is collected, captureSnapshot
     * stores nothing.
     */
    private WeakReference<ReactRootView> rootViewRef;

    private static class OverlaySnapshot {
        public List<Rect> rects;

        public long duration;
        public String label;
    }

    /**
     * Keyed by palette color with insertion order kept. With 12 palette entries, the 13th snapshot
     * reuses key "#FF0000" and replaces the first snapshot's data while keeping its first
     * position, so at most 12 snapshots are held.
     */
    private final Map<String, OverlaySnapshot> snapshots = new LinkedHashMap<>();


    public FspRectOverlay(ReactRootView rootView) {
        this.rootViewRef = new WeakReference<>(rootView);
    }

    public void addViewBounds(View view) {
        if (!enabled || DebugEnvironment.isDisabled()) {
            return;
        }
        if (view == null) {
            return;
        }
        // getLocationOnScreen fills [x, y]; a 100x40 view at (20, 300) gives Rect(20, 300, 120,
        // 340).
        int[] location = new int[2];
        view.getLocationOnScreen(location);

        // Bounds in absolute screen coordinates
        Rect rect = new Rect(location[0], location[1], location[0] + view.getWidth(), location[1] + view.getHeight());
        rects.add(rect);
    }

    /**
     * Next palette slot; wraps to 0 after the last entry.
     */
    private int colorIndex = 0;

    private final String[] colors = {
            "#FF0000",
            "#00FF00",
            "#0000FF",
            "#FF00FF",
            "#00FFFF",
            "#FFFF00",
            "#000000",
            "#70DB93",
            "#5C3317",
            "#9F5F9F",
            "#B5A642",
            "#5F9F9F",
    };

    public void captureSnapshot(long duration, boolean isValid) {
        if (!enabled || DebugEnvironment.isDisabled()) {
            return;
        }
        if (rects.size() <= 0) {
            return;
        }
        if (rootViewRef == null || rootViewRef.get() == null) {
            return;
        }

        // Each snapshot gets the next color, cycling through the palette
        String colorStr = "ff0000";
        if (colorIndex >= 0 && colorIndex < colors.length) {
            colorStr = colors[colorIndex];
        }
        colorIndex++;
        if (colorIndex >= colors.length) {
            colorIndex = 0;
        }


        OverlaySnapshot snapshot = new OverlaySnapshot();
        // Copied so the snapshot keeps its rects after the pending list is cleared below.
        snapshot.rects = new ArrayList<>(rects);
        snapshot.duration = duration;
        if (!isValid) {
            // Invalid captures get a fixed suffix after the duration; valid ones leave label null
            // and show nothing there.
            snapshot.label = "不足5%";
        }
        snapshots.put(colorStr, snapshot);
        rects.clear();
        rootViewRef.get().invalidate();

    }

    public void drawOverlay(Canvas canvas) {
        if (!enabled || DebugEnvironment.isDisabled()) {
            return;
        }
        if (snapshots.size() <= 0) {
            return;
        }


        // Running number shared by all snapshots, starting at 1 and advanced once per snapshot
        // that has rects.
        int lableIdx = 1;

        for (Map.Entry<String, OverlaySnapshot> snapshotEntry : snapshots.entrySet()) {
            String colorStr = snapshotEntry.getKey();
            OverlaySnapshot snapshot = snapshotEntry.getValue();
            if (snapshot == null) {
                continue;
            }
            // Paints are rebuilt per snapshot because each snapshot has its own color.
            Paint rectPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            rectPaint.setColor(Color.parseColor(colorStr));
            rectPaint.setStyle(Paint.Style.STROKE);
            rectPaint.setStrokeWidth(6);


            Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

            textPaint.setColor(Color.parseColor(colorStr));
            textPaint.setTextSize(50);
            textPaint.setStrokeWidth(6);

            List<Rect> rects = snapshot.rects;
            if (rects == null) {
                continue;
            }

            for (int j = 0; j < rects.size(); j++) {
                Rect rt = rects.get(j);
                // Screen coordinates are drawn unchanged, so the canvas origin decides where they
                // land.
                canvas.drawRect(rt, rectPaint);

                // Label the last rect of each snapshot with its running number
                if (j == rects.size() - 1) {
                    String index = String.valueOf(lableIdx++);
                    // The text baseline sits at the top-left of the last rect, so the text appears
                    // just above it; duration 350 with a null label gives "1 350 ".
                    canvas.drawText(index + " " + snapshot.duration + " " + (snapshot.label == null ? "" : snapshot.label), rt.left, rt.top, textPaint);
                }
            }

        }

    }
}
