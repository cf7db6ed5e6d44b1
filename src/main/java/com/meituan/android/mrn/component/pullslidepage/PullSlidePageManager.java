/*
 * Exposes the touch-intercepting container to JS and maps enableIntercept to its intercept switch.
 * It also exports onTouchEvent as a bubbling event, so JS handlers named onTouchEvent receive what
 * the container sends through sendTouchEvent.
 */
package com.meituan.android.mrn.component.pullslidepage;

import com.facebook.react.common.MapBuilder;
import com.facebook.react.uimanager.ViewGroupManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.annotations.ReactProp;

import java.util.Map;

public class PullSlidePageManager extends ViewGroupManager<PullSlidePageContainerView> {

    @Override
    protected PullSlidePageContainerView createViewInstance(ThemedReactContext reactContext) {
        return new PullSlidePageContainerView(reactContext);
    }

    @ReactProp(name = "enableIntercept")
    public void setEnableIntercept(PullSlidePageContainerView containerView, boolean enable) {
        containerView.setEnableInterceptTouchEvent(enable);
    }

    /**
     * "onTouchEvent" must match the name passed to receiveEvent in the container, or JS never
     * receives the events.
     */
    @Override
    public Map getExportedCustomBubblingEventTypeConstants() {
        return MapBuilder.builder().put(
                "onTouchEvent",
                MapBuilder.of("phasedRegistrationNames", MapBuilder.of("bubbled", "onTouchEvent"))
        ).build();
    }

    @Override
    public String getName() {
        // This name differs from the class names, and JS must use exactly this string.
        return "MRNTouchInterceptorView";
    }
}
