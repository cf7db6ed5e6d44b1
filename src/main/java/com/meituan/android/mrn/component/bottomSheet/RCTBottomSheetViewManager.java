/*
 * Exposes RCTBottomSheetView to JavaScript as "MRNBottomSheetView". Each prop setter forwards to
 * the view. Dimension props are converted from DIP to whole pixels, and ratio and drag-mode props
 * are range-checked, so an invalid value throws back to the bridge. Commands go to
 * RCTBottomSheetViewCommands for both id forms. addEventEmitters gives each view a callback that
 * turns state changes and slides into direct events through the UIManagerModule dispatcher.
 * getExportedCustomDirectEventTypeConstants registers those two event names.
 */
package com.meituan.android.mrn.component.bottomSheet;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.JSApplicationIllegalArgumentException;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.common.MapBuilder;
import com.facebook.react.module.annotations.ReactModule;
import com.facebook.react.uimanager.PixelUtil;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.UIManagerModule;
import com.facebook.react.uimanager.ViewGroupManager;
import com.facebook.react.uimanager.annotations.ReactProp;
import com.facebook.react.uimanager.events.Event;
import com.facebook.react.uimanager.events.EventDispatcher;
import com.facebook.react.uimanager.events.RCTEventEmitter;

import java.util.Map;

@ReactModule(name = RCTBottomSheetViewManager.REACT_CLASS)
public class RCTBottomSheetViewManager extends ViewGroupManager<RCTBottomSheetView> {

    static final String REACT_CLASS = "MRNBottomSheetView";

    @NonNull
    @Override
    protected RCTBottomSheetView createViewInstance(@NonNull ThemedReactContext reactContext) {
        return new RCTBottomSheetView(reactContext);
    }

    @ReactProp(name = "halfExpandedEnable")
    public void setHalfExpandedEnable(RCTBottomSheetView view, boolean halfExpandedEnable) {
        view.setHalfExpandedEnable(halfExpandedEnable);
    }

    @ReactProp(name = "halfExpandedHeight")
    public void setHalfExpandedHeight(RCTBottomSheetView view, float height) {
        // JS sends DIP; the pixel value is truncated by the cast, e.g. 200 dp at density 3 gives
        // 600 px, and 100.7 px would become 100.
        view.setHalfExpandedHeight((int) PixelUtil.toPixelFromDIP((double) height));
    }

    @ReactProp(name = "heightAutoFitMode")
    public void setHeightAutoFitMode(RCTBottomSheetView view, int heightAutoFitMode) {
        // Unlike dragMode, this int reaches the view with no range check.
        view.setHeightMode(heightAutoFitMode);
    }

    @ReactProp(name = "minHeightForAutoFit")
    public void setMinHeightForAutoFit(RCTBottomSheetView view, float height) {
        // Same DIP-to-pixel conversion and truncation as halfExpandedHeight.
        view.setMinHeightForAutoFit((int) PixelUtil.toPixelFromDIP((double) height));
    }

    @ReactProp(name = "maskClosable")
    public void setMaskClosable(RCTBottomSheetView view, boolean maskClosable) {
        view.setMaskClosable(maskClosable);
    }

    @ReactProp(name = "nestedScrollViewFlingEnable")
    public void setNestedFlingScrollViewEnable(RCTBottomSheetView view, boolean enable) {
        view.setNestedScrollViewFlingEnable(enable);
    }

    @ReactProp(name = "nestedRecyclerViewFlingEnable")
    public void setNestedRecyclerViewFlingEnable(RCTBottomSheetView view, boolean enable) {
        view.setNestedRecyclerViewFlingEnable(enable);
    }

    @ReactProp(name = "maskClosableOptEnable")
    public void setMaskCloseOptEnable(RCTBottomSheetView view, boolean maskCloseOptEnable) {
        view.setMaskClosableOptEnable(maskCloseOptEnable);
    }

    @ReactProp(name = "recyclerViewCanScrollOptEnable")
    public void setRecyclerViewCanScrollOptEnable(RCTBottomSheetView view, boolean enable) {
        view.setRecyclerViewCanScrollOptEnable(enable);
    }

    /**
     * When the prop is unset, React Native calls this setter with 0.85. The accepted range is (0,
     * 1]: 0 or 1.2 throws, and 1.0 passes.
     */
    @ReactProp(name = "closeHeightRatio", defaultFloat = 0.85f)
    public void setCloseHeightRatio(RCTBottomSheetView view, float closeHeightRatio) {
        if (closeHeightRatio <= 0 || closeHeightRatio > 1) {
            throw new JSApplicationIllegalArgumentException("Invalid closeHeightRatio\uff1a" + closeHeightRatio);
        }
        view.setCloseHeightRatio(closeHeightRatio);
    }

    /**
     * Same default and same (0, 1] rule as closeHeightRatio, applied to a separate view setting.
     */
    @ReactProp(name = "expandedCloseHeightRatio", defaultFloat = 0.85f)
    public void setExpandedCloseHeightRatio(RCTBottomSheetView view, float closeHeightRatio) {
        if (closeHeightRatio <= 0 || closeHeightRatio > 1) {
            throw new JSApplicationIllegalArgumentException("Invalid closeHeightRatio\uff1a" + closeHeightRatio);
        }
        view.setExpandedCloseHeightRatio(closeHeightRatio);
    }

    @ReactProp(name = "dragMode")
    public void setDragMode(RCTBottomSheetView view, int dragMode) {
        // Only 0, 1 and 2 pass; -1 or 3 throws. An unset int prop arrives as 0, which is accepted.
        if (dragMode < 0 || dragMode > 2) {
            throw new JSApplicationIllegalArgumentException("Invalid dragMode" + "\uff1a" + dragMode);
        }
        view.setDragMode(dragMode);
    }

    @ReactProp(name = "dragToHalfExpandedEnable")
    public void setDragToHalfExpandedEnable(RCTBottomSheetView view, boolean dragToHalfExpandedEnable) {
        view.setDragToHalfExpandedEnable(dragToHalfExpandedEnable);
    }

    @ReactProp(name = "nestedWebViewScrollEnable")
    public void setNestedWebViewScrollEnable(RCTBottomSheetView view, boolean nestedWebViewScrollEnable) {
        view.setNestedWebViewScrollEnable(nestedWebViewScrollEnable);
    }

    @ReactProp(name = "halfExpandedFFPEnable")
    public void setHalfExpandedFFPEnable(RCTBottomSheetView view, boolean halfExpandedFFPEnable) {
        view.setHalfExpandedFFPEnable(halfExpandedFFPEnable);
    }

    @Nullable
    @Override
    public Map<String, Integer> getCommandsMap() {
        return RCTBottomSheetViewCommands.getCommandsMap();
    }

    @Override
    public void receiveCommand(
            @NonNull RCTBottomSheetView root,
            String commandId,
            @Nullable ReadableArray args) {
        // Both receiveCommand overloads forward unchanged, so a command reaches the same helper
        // whether the bridge sends a string or an int id.
        RCTBottomSheetViewCommands.receiveCommand(root, commandId, args);
    }

    @Override
    public void receiveCommand(
            @NonNull RCTBottomSheetView root,
            int commandId,
            @Nullable ReadableArray args) {
        RCTBottomSheetViewCommands.receiveCommand(root, commandId, args);
    }

    @Override
    protected void addEventEmitters(@NonNull final ThemedReactContext reactContext, @NonNull RCTBottomSheetView view) {
        // The dispatcher is looked up once for each view and kept by the callback below.
        final EventDispatcher eventDispatcher = reactContext.getNativeModule(UIManagerModule.class).getEventDispatcher();
        // This callback is the path by which the view's state changes and slides reach JS.
        view.setBottomSheetCallback(new RCTBottomSheetView.BottomSheetCallback() {
            @Override
            public void onStateChanged(@NonNull RCTBottomSheetView bottomSheet, int newState) {
                // bottomSheet.getId() is the React tag, so the event goes to the JS component of
                // that same view.
                eventDispatcher.dispatchEvent(new OnStateChangedEvent(bottomSheet.getId(), newState));
            }

            @Override
            public void onSlide(@NonNull RCTBottomSheetView bottomSheet, int state, int currentHeight) {
                // The view reports pixels; converting back to DIP keeps JS in the units it used
                // for props, e.g. 600 px at density 3 arrives as 200.
                eventDispatcher.dispatchEvent(new OnSlideEvent(bottomSheet.getId(), state, PixelUtil.toDIPFromPixel(currentHeight)));
            }
        });
    }

    @Override
    public Map<String, Object> getExportedCustomDirectEventTypeConstants() {
        // The registrationName equals the event name, so JS handlers named onStateChanged and
        // onSlide receive these direct events.
        return MapBuilder.<String, Object>builder()
                .put(OnStateChangedEvent.EVENT_NAME, MapBuilder.of("registrationName", OnStateChangedEvent.EVENT_NAME))
                .put(OnSlideEvent.EVENT_NAME, MapBuilder.of("registrationName", OnSlideEvent.EVENT_NAME))
                .build();
    }

    /**
     * Holds a snapshot of one slide step; dispatch turns it into the map {state, currentHeight}
     * for the view's tag.
     */
    private static class OnSlideEvent extends Event<OnSlideEvent> {
        private static final String EVENT_NAME = "onSlide";
        private int state;
        private float currentHeight;

        public OnSlideEvent(int viewId, int state, float currentHeight) {
            super(viewId);
            this.state = state;
            this.currentHeight = currentHeight;
        }

        @Override
        public String getEventName() {
            return EVENT_NAME;
        }

        @Override
        public void dispatch(RCTEventEmitter rctEventEmitter) {
            WritableMap map = Arguments.createMap();
            map.putInt("state", state);
            // The float is widened to double, the numeric form WritableMap stores here.
            map.putDouble("currentHeight", currentHeight);
            rctEventEmitter.receiveEvent(getViewTag(), getEventName(), map);
        }
    }

    /**
     * Holds one state change; dispatch sends {newState} to the view's tag.
     */
    private static class OnStateChangedEvent extends Event<OnStateChangedEvent> {
        private int newState;
        private static final String EVENT_NAME = "onStateChanged";

        public OnStateChangedEvent(int viewId, int newState) {
            super(viewId);
            this.newState = newState;
        }

        @Override
        public String getEventName() {
            return EVENT_NAME;
        }

        @Override
        public void dispatch(RCTEventEmitter rctEventEmitter) {
            WritableMap map = Arguments.createMap();
            map.putInt("newState", newState);
            rctEventEmitter.receiveEvent(getViewTag(), getEventName(), map);
        }
    }

    @NonNull
    @Override
    public String getName() {
        return REACT_CLASS;
    }
}
