/*
 * Defines React Native UI events that a map view posts to its JavaScript component, each addressed
 * by the view tag and a fixed event name. BaseMapEvent stores the name that each subclass passes
 * up through its constructor, and getEventName returns it. By default it sends an empty payload.
 * The camera-change event builds a nested map of center, zoom and a continuous flag. The two press
 * events forward a map that the caller has already built, unchanged.
 */
package com.meituan.android.mrn.component.map.view.map;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeMap;
import com.facebook.react.uimanager.events.Event;
import com.facebook.react.uimanager.events.RCTEventEmitter;
import com.sankuai.meituan.mapsdk.maps.model.LatLng;

public interface MapEvents {

    /**
     * The self-referencing type parameter makes each subclass an Event of its own type, as React
     * Native's Event<T> expects. Subclasses only supply a name and, where needed, a payload by
     * overriding dispatch.
     */
    abstract class BaseMapEvent<T extends BaseMapEvent> extends Event<T> {

        protected String eventName;

        public BaseMapEvent(int viewTag, String eventName) {
            super(viewTag);
            this.eventName = eventName;
        }

        @Override
        public String getEventName() {
            return this.eventName;
        }

        @Override
        public void dispatch(RCTEventEmitter rctEventEmitter) {
            // The default payload is an empty map, so the ready and loaded events tell the
            // receiver nothing beyond their name.
            WritableMap eventData = Arguments.createMap();
            rctEventEmitter.receiveEvent(getViewTag(), getEventName(), eventData);
        }
    }

    class MapReadyEvent extends BaseMapEvent<MapReadyEvent> {

        public static final String EVENT_NAME = "onMapReady";

        public MapReadyEvent(int viewTag) {
            super(viewTag, EVENT_NAME);
        }
    }

    class MapLoadedEvent extends BaseMapEvent<MapLoadedEvent> {

        /**
         * This name is sent exactly as written, so the JavaScript side must listen under this same
         * string.
         */
        public static final String EVENT_NAME = "on_map_loaded";

        public MapLoadedEvent(int viewTag) {
            super(viewTag, EVENT_NAME);
        }
    }

    class CameraChangeEvent extends BaseMapEvent<CameraChangeEvent> {

        public static final String EVENT_NAME = "onChange";

        private LatLng center;
        private boolean continuous;
        private float zoom;

        public CameraChangeEvent(int viewTag, LatLng center, float zoom, boolean continuous) {
            super(viewTag, EVENT_NAME);
            this.center = center;
            this.continuous = continuous;
            this.zoom = zoom;
        }

        @Override
        public void dispatch(RCTEventEmitter rctEventEmitter) {
            // Produces a payload such as {camera: {center: {latitude, longitude}, zoom},
            // continuous}. Center must be non-null at this point, because reading its latitude
            // would otherwise throw.
            WritableMap eventData = new WritableNativeMap();
            WritableMap cameraMap = new WritableNativeMap();
            WritableMap centerMap = new WritableNativeMap();
            centerMap.putDouble("latitude", center.latitude);
            centerMap.putDouble("longitude", center.longitude);
            cameraMap.putMap("center", centerMap);
            // The float zoom widens to a double, so 15.5f is sent as 15.5.
            cameraMap.putDouble("zoom", zoom);
            eventData.putMap("camera", cameraMap);
            eventData.putBoolean("continuous", continuous);

            rctEventEmitter.receiveEvent(getViewTag(), getEventName(), eventData);
        }
    }

    class PressEvent extends BaseMapEvent<PressEvent> {

        public static final String EVENT_NAME = "onPress";
        /**
         * The caller builds this payload, and dispatch sends it unchanged, so its keys are
         * whatever the creator put in.
         */
        private WritableMap data;

        public PressEvent(int viewTag, WritableMap data) {
            super(viewTag, EVENT_NAME);
            this.data = data;
        }

        @Override
        public void dispatch(RCTEventEmitter rctEventEmitter) {
            rctEventEmitter.receiveEvent(getViewTag(), getEventName(), data);
        }
    }

    class MarkerPressEvent extends BaseMapEvent<MarkerPressEvent> {

        public static final String EVENT_NAME = "onMarkerPress";
        /**
         * Like PressEvent, this forwards the caller's map as-is; only the event name differs.
         */
        private WritableMap data;

        public MarkerPressEvent(int viewTag, WritableMap data) {
            super(viewTag, EVENT_NAME);
            this.data = data;
        }

        @Override
        public void dispatch(RCTEventEmitter rctEventEmitter) {
            rctEventEmitter.receiveEvent(getViewTag(), getEventName(), data);
        }
    }
}
