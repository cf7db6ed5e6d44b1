/*
 * Wraps the map SDK's MapView as a React Native map container. The constructor builds SDK options
 * from the type and config and creates a load tracker. It then hands the view, context, config,
 * tracker, start time and state to an McManager delegate, passing false where the texture
 * container passes true. The first layout reports the time elapsed since createTime, only once.
 */
package com.meituan.android.mrn.component.map.view.map;

import android.os.SystemClock;
import android.support.annotation.NonNull;

import com.facebook.react.uimanager.ThemedReactContext;
import com.meituan.android.mrn.component.map.MapConfig;
import com.meituan.android.mrn.component.map.utils.LoadTrackers;
import com.meituan.android.mrn.component.map.utils.MapReporter;
import com.meituan.android.mrn.component.map.utils.MapUtils;
import com.sankuai.meituan.mapsdk.maps.MapView;
import com.sankuai.meituan.mapsdk.maps.model.Platform;

public class SurfaceMapContainer extends MapView implements MapContainer {

    private int mapType;
    private long createTime;
    /**
     * Makes sure the load report is sent on the first onLayout only, not on every relayout.
     */
    private boolean reported = false;
    private McManager<SurfaceMapContainer> delegate;

    private LoadTrackers.LoadTracker loadTracker;

    public SurfaceMapContainer(@NonNull ThemedReactContext context, int mapType, MapConfig config, long createTime,
                               String type, MapState mapState, String bizType) {
        super(context, mapType, Platform.MRN, MapUtils.createOptions(type, config));
        this.mapType = mapType;
        this.createTime = createTime;
        loadTracker = LoadTrackers.create(context);
        delegate = new McManager<>(bizType, this, context, config, loadTracker, createTime, false, mapState);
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
                // Measures with EXACTLY specs at the current width and height, then lays out at
                // the current bounds, so the size stays fixed and the children are laid out again.
                measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(getHeight(), MeasureSpec.EXACTLY));
                layout(getLeft(), getTop(), getRight(), getBottom());
            }
        });
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        if (!reported) {
            // Subtracts createTime from the elapsedRealtime clock. For example, a createTime of
            // 1000 and a first layout at 1350 gives a report of 350 ms.
            long totalTime = SystemClock.elapsedRealtime() - createTime;
            // The false argument marks this report as coming from the non-texture container.
            MapReporter.report(mapType, loadTracker, totalTime, false, delegate.getMapInfo());
            reported = true;
        }
        super.onLayout(changed, left, top, right, bottom);
    }
}
