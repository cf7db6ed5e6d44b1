/*
 * Creates RealTimeBlurView instances and passes blur props to their setters. It also registers
 * every RealTimeBlurViewEventType as a direct event. Commands go through
 * RealTimeBlurViewCommandHelper, which receives this manager as its CommandReceiver, so the helper
 * can call back into pause and resume. A dropped view has destroy called on it after the base
 * cleanup.
 */
package com.meituan.android.mrn.component.realtimeblurview;

import android.support.annotation.NonNull;
import android.view.View;

import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.common.MapBuilder;
import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.annotations.ReactProp;

import java.util.Map;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * @Description: 实时模糊View的ViewManager
 */

public class RealTimeBlurViewManager extends SimpleViewManager<RealTimeBlurView> implements RealTimeBlurViewCommandHelper.CommandReceiver<RealTimeBlurView> {
    /**
     * This is the name JS uses for the view, and getName returns it.
     */
    public static final String REACT_CLASS = "RealTimeBlurView";
    // 模糊半径默认15
    public static final int DEFAULT_RADIUS = 15;
    // 缩放倍数默认为8
    public static final int DEFAULT_SAMPLING = 8;
    // 默认颜色
    public static final int DEFAULT_OVERLAY_COLOR = 0xAAFFFFFF;


    @Override
    public RealTimeBlurView createViewInstance(ThemedReactContext reactContext) {
        return new RealTimeBlurView(reactContext);
    }

    @ReactProp(name = "blurRadius", defaultInt = DEFAULT_RADIUS)
    public void setRadius(RealTimeBlurView realTimeBlurView, int radius) {
        realTimeBlurView.setBlurRadius(radius);
    }

    /**
     * With customType "Color", JS color values are converted to an ARGB int before this method
     * runs.
     */
    @ReactProp(name = "overlayColor", customType = "Color", defaultInt = DEFAULT_OVERLAY_COLOR)
    public void setColor(RealTimeBlurView realTimeBlurView, int color) {
        realTimeBlurView.setOverlayColor(color);
    }

    @ReactProp(name = "downsampleFactor", defaultInt = DEFAULT_SAMPLING)
    public void setDownsampleFactor(RealTimeBlurView realTimeBlurView, int sampling) {
        realTimeBlurView.setDownsampleFactor(sampling);
    }

    /**
     * The value is a view id. It falls back to View.NO_ID when the prop is unset.
     */
    @ReactProp(name = "viewRef", defaultInt = View.NO_ID)
    public void setViewRef(RealTimeBlurView realTimeBlurView, int viewRef) {
        realTimeBlurView.setBlurredViewId(viewRef);
    }

    /**
     * No default is given, so React Native passes 0 when the prop is unset.
     */
    @ReactProp(name = "frameTime")
    public void setFrameTime(RealTimeBlurView realTimeBlurView, int frameTime) {
        realTimeBlurView.setFrameTime(frameTime);
    }

    @Override
    public void onDropViewInstance(@NonNull RealTimeBlurView view) {
        super.onDropViewInstance(view);
        // destroy runs after super so the base cleanup finishes first.
        view.destroy();
    }

    @Nullable
    @Override
    public Map<String, Object> getExportedCustomDirectEventTypeConstants() {
        MapBuilder.Builder builder = MapBuilder.builder();
        // Each constant is registered with registrationName equal to its JS name, so a new enum
        // constant is exported without changes here.
        for (RealTimeBlurViewEventType eventType : RealTimeBlurViewEventType.values()) {
            String eventName = eventType.getJSEventName();
            builder.put(
                    eventName,
                    MapBuilder.of("registrationName", eventName)
            );
        }
        return builder.build();
    }

    @Nullable
    @Override
    public Map<String, Integer> getCommandsMap() {
        return RealTimeBlurViewCommandHelper.getCommandsMap();
    }

    @Override
    public void receiveCommand(@Nonnull RealTimeBlurView root, int commandId, @Nullable ReadableArray args) {
        // The helper receives this manager and calls pause or resume below depending on commandId.
        RealTimeBlurViewCommandHelper.receiveCommand(this, root, commandId, args);
    }

    @Override
    public void pause(RealTimeBlurView root) {
        root.pause();
    }

    @Override
    public void resume(RealTimeBlurView root) {
        root.resume();
    }

    @Override
    public String getName() {
        return REACT_CLASS;
    }
}
