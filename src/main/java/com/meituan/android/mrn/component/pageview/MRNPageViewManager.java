/*
 * Exposes MRNPageView to React Native under the name "MRNPageView". It creates each view with the
 * themed context, maps four JavaScript props to the view's setters and forwards commands to
 * MRNPageViewCommandHandler. It registers the four direct events the view dispatches, and releases
 * the view's fragment when React drops the view.
 */
package com.meituan.android.mrn.component.pageview;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.common.MapBuilder;
import com.facebook.react.module.annotations.ReactModule;
import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.annotations.ReactProp;

import java.util.Map;

@ReactModule(name = MRNPageViewManager.REACT_CLASS)
public class MRNPageViewManager extends SimpleViewManager<MRNPageView> {
    /**
     * Used by the ReactModule annotation; getName returns the same string literal.
     */
    static final String REACT_CLASS = "MRNPageView";

    @NonNull
    @Override
    protected MRNPageView createViewInstance(@NonNull ThemedReactContext reactContext) {
        return new MRNPageView(reactContext);
    }

    @ReactProp(name = "pageUrl")
    public void setPageUrl(MRNPageView view, String pageUrl) {
        view.setPageUrl(pageUrl);
    }

    @ReactProp(name = "isForceHeight")
    public void setForceHeight(MRNPageView view, boolean forceHeight) {
        view.setForceHeight(forceHeight);
    }

    @ReactProp(name = "isEventBubbling")
    public void setMotionEventBubbling(MRNPageView view, boolean isEventBubbling) {
        view.setMotionEventBubbling(isEventBubbling);
    }

    @ReactProp(name = "interceptInnerContainerCloseEvent")
    public void setInterceptInnerContainerCloseEvent(MRNPageView view, boolean intercept) {
        view.setInterceptInnerContainerCloseEvent(intercept);
    }

    @Override
    public void onDropViewInstance(@NonNull MRNPageView view) {
        // release removes the hosted fragment and the attach listener after the base class handles
        // the drop.
        super.onDropViewInstance(view);
        view.release();
    }

    @Nullable
    @Override
    public Map<String, Integer> getCommandsMap() {
        return MRNPageViewCommandHandler.getCommandsMap();
    }

    @Override
    public void receiveCommand(@NonNull MRNPageView view, int commandId, @Nullable ReadableArray args) {
        // The base handling runs first and MRNPageViewCommandHandler then receives every command,
        // for both numeric and string ids.
        super.receiveCommand(view, commandId, args);
        MRNPageViewCommandHandler.receiveCommand(view, commandId, args);
    }

    @Override
    public void receiveCommand(@NonNull MRNPageView view, String commandId, @Nullable ReadableArray args) {
        super.receiveCommand(view, commandId, args);
        MRNPageViewCommandHandler.receiveCommand(view, commandId, args);
    }

    @Override
    public Map<String, Object> getExportedCustomDirectEventTypeConstants() {
        // Each registration name equals the event name that MRNPageView dispatches, so JavaScript
        // receives these as same-named callback props.
        MapBuilder.Builder<String, Object> builder = MapBuilder.builder();
        builder.put("onLoadingFail", MapBuilder.of("registrationName", "onLoadingFail"));
        builder.put("onLoadingSuccess", MapBuilder.of("registrationName", "onLoadingSuccess"));
        builder.put("onChangeHeight", MapBuilder.of("registrationName", "onChangeHeight"));
        builder.put("onInterceptInnerContainerCloseEvent", MapBuilder.of("registrationName", "onInterceptInnerContainerCloseEvent"));
        return builder.build();
    }

    @NonNull
    @Override
    public String getName() {
        return "MRNPageView";
    }
}
