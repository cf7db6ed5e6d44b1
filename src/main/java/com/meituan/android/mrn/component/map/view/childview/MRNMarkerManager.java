/*
 * Registers the marker view type under the JS name MRNMapMarker and creates a bare MRNMarkerView
 * for each JS marker. It passes the marker's coordinate prop on as latitude and longitude.
 */
package com.meituan.android.mrn.component.map.view.childview;

import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewGroupManager;
import com.facebook.react.uimanager.annotations.ReactProp;

/**
 * The view manager of the MRN map's markers (prop "coordinate": {latitude, longitude}).
 */
public class MRNMarkerManager extends ViewGroupManager<MRNMarkerView> {
    public static final String NAME = "MRNMapMarker";

    @Override
    public String getName() {
        return NAME;
    }

    @Override
    protected MRNMarkerView createViewInstance(ThemedReactContext reactContext) {
        return new MRNMarkerView(reactContext);
    }

    @ReactProp(name = "coordinate")
    public void setCoordinate(MRNMarkerView view, ReadableMap coordinate) {
        // Both keys are read as doubles with no default, so the JS map must carry latitude and
        // longitude.
        view.setCoordinate(coordinate.getDouble("latitude"), coordinate.getDouble("longitude"));
    }
}
