/*
 * Registers a React Native view that creates a PullRefreshHeaderLoadingView and forwards JS props
 * to it. The two image props arrive as maps, and each is unpacked into a uri string and a
 * sceneToken string before being handed to the view. A key missing from the map becomes an empty
 * string. A null map returns before touching the view, so the image already set stays in place.
 */
package com.meituan.android.mrn.component.pullrefresh;

import android.support.annotation.NonNull;

import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.module.annotations.ReactModule;
import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.annotations.ReactProp;

/**
 * REACT_CLASS is both the annotation name and the value of getName, so the two registrations
 * always agree.
 */
@ReactModule(name = PullRefreshHeaderLoadingViewManager.REACT_CLASS)
public class PullRefreshHeaderLoadingViewManager extends SimpleViewManager<PullRefreshHeaderLoadingView> {
    public static final String REACT_CLASS = "MRNPullRefreshHeaderLoadingView";

    @NonNull
    @Override
    protected PullRefreshHeaderLoadingView createViewInstance(@NonNull ThemedReactContext reactContext) {
        return new PullRefreshHeaderLoadingView(reactContext);
    }

    @ReactProp(name = "tipVisible", defaultBoolean = true)
    public void setTipVisible(PullRefreshHeaderLoadingView pullRefreshHeaderLoadingView, Boolean tipVisible) {
        pullRefreshHeaderLoadingView.setTipVisible(tipVisible);
    }

    @ReactProp(name = "idleImgSource")
    public void setPullStartImageDrawable(PullRefreshHeaderLoadingView pullRefreshHeaderLoadingView, ReadableMap source) {
        // A null map means the prop was cleared or sent as null, and the view keeps its current
        // idle image.
        if (source == null) {
            return;
        }
        // source 包含 uri 和 sceneToken，缺失时传空串
        pullRefreshHeaderLoadingView.setIdleImage(source.hasKey("uri") ? source.getString("uri") : "",
                source.hasKey("sceneToken") ? source.getString("sceneToken") : ""
        );
    }

    @ReactProp(name = "loadingImgSource")
    public void setPullRefreshingImageDrawable(PullRefreshHeaderLoadingView pullRefreshHeaderLoadingView, ReadableMap source) {
        if (source == null) {
            return;
        }
        // The unpacking matches the idle image, so {uri: "a"} reaches the view as ("a", "").
        pullRefreshHeaderLoadingView.setLoadingImage(source.hasKey("uri") ? source.getString("uri") : "",
                source.hasKey("sceneToken") ? source.getString("sceneToken") : ""
        );
    }


    @NonNull
    @Override
    public String getName() {
        return REACT_CLASS;
    }
}
