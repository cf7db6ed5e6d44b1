/*
 * Wires one map view to React. The constructor starts the view, takes its map and marks the create
 * step. It then moves the camera to any saved position, installs the load, camera, map-tap and
 * marker-tap listeners, and last lets the config customise the map. Each listener builds an event
 * tagged with the container's view id and passes it to dispatch. Map children are kept in a list
 * in add order, and a tapped Marker is matched back to its view by comparing each child's feature
 * with it.
 */
package com.meituan.android.mrn.component.map.view.map;

import android.view.View;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.UIManagerModule;
import com.facebook.react.uimanager.events.Event;
import com.facebook.react.uimanager.events.EventDispatcher;
import com.meituan.android.mrn.component.map.MapConfig;
import com.meituan.android.mrn.component.map.utils.LoadTrackers;
import com.meituan.android.mrn.component.map.view.childview.MRNMapChild;
import com.meituan.android.mrn.component.map.view.childview.MRNMarkerView;
import com.sankuai.meituan.mapsdk.maps.CameraUpdateFactory;
import com.sankuai.meituan.mapsdk.maps.MTMap;
import com.sankuai.meituan.mapsdk.maps.MapView;
import com.sankuai.meituan.mapsdk.maps.OnCameraChangeExtraListener;
import com.sankuai.meituan.mapsdk.maps.model.CameraPosition;
import com.sankuai.meituan.mapsdk.maps.model.LatLng;
import com.sankuai.meituan.mapsdk.maps.model.Marker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The delegate of a map container: it starts the view's map, applies the page's map state, keeps the map's
 * children and sends the map's events to JS under the container's React tag (onMapReady and on_map_loaded when the
 * map has loaded, onChange for camera changes, onPress for map taps, onMarkerPress for marker taps).
 */
public class McManager<T extends MapView & MapContainer> {
    private final String bizType;
    private final T mapView;
    private final ThemedReactContext context;
    private final MapConfig config;
    private final LoadTrackers.LoadTracker loadTracker;
    private final long createTime;
    private final boolean texture;
    private final MTMap map;
    /**
     * Holds the children attached to the map, in add order; removeChild detaches only children
     * found here.
     */
    private final List<MRNMapChild> children = new ArrayList<>();

    public McManager(String bizType, T mapView, ThemedReactContext context, MapConfig config,
                     LoadTrackers.LoadTracker loadTracker, long createTime, boolean texture, MapState mapState) {
        this.bizType = bizType;
        this.mapView = mapView;
        this.context = context;
        this.config = config;
        this.loadTracker = loadTracker;
        this.createTime = createTime;
        this.texture = texture;
        mapView.onCreate(null);
        map = mapView.getMap();
        // onMapLoaded later marks the loaded step on the same tracker.
        loadTracker.mark("create");
        // Without a saved camera position, the map keeps its default camera.
        if (mapState != null && mapState.getCameraPosition() != null) {
            map.moveCamera(CameraUpdateFactory.newCameraPosition(mapState.getCameraPosition()));
        }
        map.setOnMapLoadedListener(new MTMap.OnMapLoadedListener() {
            @Override
            public void onMapLoaded() {
                McManager.this.loadTracker.mark("loaded");
                // The ready and loaded events fire together, each carrying the container's React
                // id.
                dispatch(new MapEvents.MapReadyEvent(McManager.this.mapView.getId()));
                dispatch(new MapEvents.MapLoadedEvent(McManager.this.mapView.getId()));
            }
        });
        map.setOnCameraChangeListener(new OnCameraChangeExtraListener() {
            @Override
            public void onCameraChange(CameraPosition position, boolean isGesture) {
                // Sends the target and zoom. The last argument is true from onCameraChange and
                // false from onCameraChangeFinish; isGesture is not passed on.
                dispatch(new MapEvents.CameraChangeEvent(McManager.this.mapView.getId(), position.target, position.zoom,
                        true));
            }

            @Override
            public void onCameraChangeFinish(CameraPosition position, boolean isGesture) {
                dispatch(new MapEvents.CameraChangeEvent(McManager.this.mapView.getId(), position.target, position.zoom,
                        false));
            }
        });
        map.setOnMapClickListener(new MTMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                dispatch(new MapEvents.PressEvent(McManager.this.mapView.getId(), coordinate(latLng)));
            }
        });
        map.setOnMarkerClickListener(new MTMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                MRNMarkerView markerView = findMarkerView(marker);
                // A marker that no child owns returns false, leaving the tap unconsumed and
                // sending no event.
                if (markerView == null) {
                    return false;
                }
                WritableMap data = coordinate(marker.getPosition());
                // The payload becomes {coordinate: {latitude, longitude}, id}, where id is the
                // marker view's React id.
                data.putInt("id", markerView.getId());
                dispatch(new MapEvents.MarkerPressEvent(McManager.this.mapView.getId(), data));
                return true;
            }
        });
        // The config is optional; with null, the hook is skipped.
        if (config != null) {
            config.onMapCreated(context, map);
        }
    }

    public MTMap getMap() {
        return map;
    }

    /** The facts the load report carries. */
    public Map<String, String> getMapInfo() {
        Map<String, String> info = new HashMap<>();
        // String.valueOf turns a null bizType into the text "null" instead of failing.
        info.put("bizType", String.valueOf(bizType));
        info.put("mapType", String.valueOf(mapView.getMapType()));
        info.put("texture", String.valueOf(texture));
        return info;
    }

    /** A child view (a marker) joins the map. */
    public void addChild(View child) {
        // Views that are not map children are ignored and never tracked.
        if (child instanceof MRNMapChild) {
            MRNMapChild mapChild = (MRNMapChild) child;
            children.add(mapChild);
            mapChild.attachToMap(map);
        }
    }

    public void removeChild(View child) {
        // remove must succeed first, so a child that was never added, or was already removed, is
        // not detached again.
        if (child instanceof MRNMapChild && children.remove(child)) {
            ((MRNMapChild) child).detachFromMap(map);
        }
    }

    /**
     * Scans linearly, comparing getFeature by identity; returns null when no child owns the
     * marker.
     */
    private MRNMarkerView findMarkerView(Marker marker) {
        for (MRNMapChild child : children) {
            if (child instanceof MRNMarkerView && child.getFeature() == marker) {
                return (MRNMarkerView) child;
            }
        }
        return null;
    }

    /**
     * For example, (31.2, 121.5) becomes {coordinate: {latitude: 31.2, longitude: 121.5}}.
     */
    private static WritableMap coordinate(LatLng latLng) {
        WritableMap position = Arguments.createMap();
        position.putDouble("latitude", latLng.latitude);
        position.putDouble("longitude", latLng.longitude);
        WritableMap data = Arguments.createMap();
        data.putMap("coordinate", position);
        return data;
    }

    private void dispatch(Event event) {
        UIManagerModule uiManager = context.getNativeModule(UIManagerModule.class);
        // Without a UI manager module, a new dispatcher is created for the context.
        EventDispatcher dispatcher = uiManager != null ? uiManager.getEventDispatcher() : new EventDispatcher(context);
        dispatcher.dispatchEvent(event);
    }
}
