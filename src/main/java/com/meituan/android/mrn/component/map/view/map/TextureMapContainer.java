/*
 * Wraps the map SDK's TextureMapView as a React Native map container. It mirrors the surface
 * container, except that it passes true to both McManager and the load report. The constructor
 * builds options from the type and config, creates a load tracker, and wires the delegate with the
 * start time and shared state. The first onLayout reports the load time once.
 */
package com.meituan.android.mrn.component.map.view.map;

import android.os.SystemClock;
import android.support.annotation.NonNull;

import com.facebook.react.uimanager.ThemedReactContext;
import com.meituan.android.mrn.component.map.MapConfig;
import com.meituan.android.mrn.component.map.utils.LoadTrackers;
import com.meituan.android.mrn.component.map.utils.MapReporter;
import com.meituan.android.mrn.component.map.utils.MapUtils;
import com.sankuai.meituan.mapsdk.maps.TextureMapView;
import com.sankuai.meituan.mapsdk.maps.model.Platform;

public class TextureMapContainer extends TextureMapView implements MapContainer {

    private int mapType;
    private long createTime;
    /**
     * Stays false until the first onLayout has sent its report, then blocks any further reports.
     */
    private boolean reported = false;
    private McManager<TextureMapContainer> delegate;

    private LoadTrackers.LoadTracker loadTracker;

    public TextureMapContainer(@NonNull ThemedReactContext context, int mapType, MapConfig config, long startTime,
                               String type, MapState mapState, String bizType) {
        super(context, mapType, Platform.MRN, MapUtils.createOptions(type, config));
        this.mapType = mapType;
        this.createTime = startTime;
        loadTracker = LoadTrackers.create(context);
        // The true flag here is the only difference from the surface container's delegate setup.
        delegate = new McManager<>(bizType, this, context, config, loadTracker, startTime, true, mapState);
    }

    @Override
    public int getMapType() {
        return mapType;
    }

    @Override
    public McManager getMapViewDelegate() {
        return delegate;
    }

    @Override
    public void requestLayout() {
        super.requestLayout();
        // 在下一帧按当前尺寸重新测量并布局
        post(new Runnable() {
            @Override
            public void run() {
                // Uses EXACTLY specs at the current dimensions so the measured size cannot change,
                // then lays out at the existing left, top, right and bottom.
                measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(getHeight(), MeasureSpec.EXACTLY));
                layout(getLeft(), getTop(), getRight(), getBottom());
            }
        });
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        if (!reported) {
            // startTime is measured on the elapsedRealtime clock. For example, a startTime of 2000
            // and a first layout at 2600 reports 600 ms.
            long totalTime = SystemClock.elapsedRealtime() - createTime;
            MapReporter.report(mapType, loadTracker, totalTime, true, delegate.getMapInfo());
            reported = true;
        }
        super.onLayout(changed, left, top, right, bottom);
    }
}
