/*
 * The map contract each map SDK adapter implements and callers program against. Camera moves take
 * CameraUpdate values such as BaseCameraUpdate. The add methods build Marker, Polyline, Polygon,
 * Circle and HeatOverlay from their options objects, and the nested listener interfaces carry the
 * map's events back as qcs types. getPlatform supplies the platform LBSReporter logs for each
 * action that passes a map.
 */
package com.meituan.qcs.android.map.interfaces;

import android.content.Context;
import android.graphics.Bitmap;
import android.location.Location;
import android.view.View;

import com.meituan.qcs.android.map.AbstractMapView;
import com.meituan.qcs.android.map.model.CameraPosition;
import com.meituan.qcs.android.map.model.CircleOptions;
import com.meituan.qcs.android.map.model.CustomMapStyleOptions;
import com.meituan.qcs.android.map.model.HeatOverlayOptions;
import com.meituan.qcs.android.map.model.LatLng;
import com.meituan.qcs.android.map.model.LatLngBounds;
import com.meituan.qcs.android.map.model.MarkerOptions;
import com.meituan.qcs.android.map.model.MyLocationStyle;
import com.meituan.qcs.android.map.model.Poi;
import com.meituan.qcs.android.map.model.PolygonOptions;
import com.meituan.qcs.android.map.model.PolylineOptions;
import com.meituan.qcs.android.map.model.RestrictBoundsFitMode;
import com.meituan.qcs.android.map.model.TrafficStyle;

import java.util.List;

/**
 * The qcs map: one map API over the map SDKs (each SDK has its adapter); camera, elements, settings and listeners.
 */
public interface QcsMap {
    /**
     * onCameraChange is called as the camera moves and onCameraChangeFinish when it settles.
     * OnCameraChangeExtraListener extends this with an isGesture flag, so a listener passed here
     * may also be of that type.
     */
    interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);

        void onCameraChangeFinish(CameraPosition position);
    }

    /**
     * Unlike OnCameraChangeListener it has a start callback, and every callback carries isGesture.
     */
    interface onMapStatusChangeListener {
        void onMapStatusChangeStart(boolean isGesture);

        void onMapStatusChange(CameraPosition position, boolean isGesture);

        void onMapStatusChangeFinish(CameraPosition position, boolean isGesture);
    }

    interface OnMapClickListener {
        void onMapClick(LatLng latLng);
    }

    interface OnMapLongClickListener {
        void onMapLongClick(LatLng latLng);
    }

    interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    interface OnMapLoadedListener {
        void onMapLoaded();
    }

    interface OnPoiClickListener {
        void onPoiClick(Poi poi);
    }

    interface OnPolylineClickListener {
        void onPolylineClick(Polyline polyline);
    }

    interface CancelableCallback {
        void onFinish();

        void onCancel();
    }

    interface OnMarkerDragListener {
        void onMarkerDragStart(Marker marker);

        void onMarkerDrag(Marker marker);

        void onMarkerDragEnd(Marker marker);
    }

    interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);
    }

    interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    interface OnMapScreenShotListener {
        void onMapScreenShot(Bitmap bitmap);
    }

    interface OnMarkerSelectChangeListener {
        void onSelected(Marker marker);

        void onDeselected(Marker marker);
    }

    /**
     * moveCamera applies the update at once, animateCamera over time. The update may be a
     * BaseCameraUpdate whose isValid reports whether its type has the parameters it needs; e.g.
     * type 7 with a null newLatLngParamLatLng is invalid.
     */
    void moveCamera(CameraUpdate cameraUpdate);

    void animateCamera(CameraUpdate cameraUpdate);

    void animateCamera(CameraUpdate cameraUpdate, CancelableCallback cancelableCallback);

    void animateCamera(CameraUpdate cameraUpdate, long duration, CancelableCallback cancelableCallback);

    void stopAnimation();

    CameraPosition getCameraPosition();

    LatLng getMapCenter();

    float getZoomLevel();

    float getMaxZoomLevel();

    float getMinZoomLevel();

    void setMaxZoomLevel(float maxZoomLevel);

    void setMinZoomLevel(float minZoomLevel);

    void setPointToCenter(int centerX, int centerY);

    void setPadding(int left, int top, int right, int bottom);

    void setRestrictBounds(LatLngBounds bounds, RestrictBoundsFitMode mode);

    /**
     * fitAllElement fits the camera to all elements, fitElement only to the given overlays; both
     * take per-side paddings and flags for horizontal and vertical padding.
     */
    void fitAllElement(boolean hasAnimation, boolean paddingHorizontal, boolean paddingVertical, int paddingLeft,
                       int paddingRight, int paddingTop, int paddingBottom);

    void fitElement(List<Overlay> overlays, boolean hasAnimation, boolean paddingHorizontal, boolean paddingVertical,
                    int paddingLeft, int paddingRight, int paddingTop, int paddingBottom);

    void clear();

    void onDestroy();

    /**
     * A marker returned here can be registered with MarkerKeeper.addMarker, which indexes it by
     * getOriginalObj and skips it when that object is null.
     */
    Marker addMarker(MarkerOptions markerOptions);

    Polyline addPolyline(PolylineOptions polylineOptions);

    Polygon addPolygon(PolygonOptions polygonOptions);

    Circle addCircle(CircleOptions circleOptions);

    /**
     * The options may hold weighted points, plain points or both, since HeatOverlayOptions keeps
     * the two lists separately.
     */
    HeatOverlay addHeatOverlay(HeatOverlayOptions options);

    void setMapType(int mapType);

    UiSettings getUiSettings();

    Projection getProjection();

    float getScalePerPixel();

    void getMapScreenShot(OnMapScreenShotListener onMapScreenShotListener);

    void setMyLocationEnabled(boolean enable);

    void setLocationSource(LocationSource locationSource);

    void setLocationMarkerIcon(BitmapDescriptor bitmapDescriptor);

    void setMyLocationStyle(MyLocationStyle myLocationStyle);

    void setOnLocationChangedListener(LocationSource.OnLocationChangedListener listener);

    Location getCurrentLocation();

    void setTrafficEnabled(boolean enabled);

    boolean isTrafficEnabled();

    void setTrafficStyle(TrafficStyle trafficStyle);

    TrafficStyle getTrafficStyle();

    void setCustomMapStylePath(String path);

    void setMapCustomEnable(boolean enable);

    void setMapViewStyle(boolean enable, String stylePath);

    /**
     * Two overloads of setMapViewStyle: one takes a style file path, the other
     * CustomMapStyleOptions, which has no fields.
     */
    void setMapViewStyle(boolean enable, CustomMapStyleOptions options);

    void setViewInfoWindowEnabled(boolean enabled);

    void setMultiInfoWindowEnabled(boolean isMultiInfoWindowEnabled);

    void setInfoWindowAdapter(InfoWindowAdapter adapter);

    void showBuildings(boolean isShow);

    void clickToDeselectMarker(boolean enable);

    /**
     * set takes a single listener, while add and remove manage more of them; the gesture listeners
     * below follow the same set, add and remove pattern.
     */
    void setOnCameraChangeListener(OnCameraChangeListener listener);

    void addOnCameraChangeListener(OnCameraChangeListener listener);

    void removeOnCameraChangeListener(OnCameraChangeListener listener);

    void addMapStatusChangeListener(onMapStatusChangeListener listener);

    void removeMapStatusChangeListener(onMapStatusChangeListener listener);

    void setOnMapClickListener(OnMapClickListener onMapClickListener);

    void setOnMapLongClickListener(OnMapLongClickListener onMapLongClickListener);

    void setOnMarkerClickListener(OnMarkerClickListener onMarkerClickListener);

    void setOnMapLoadedListener(OnMapLoadedListener mapLoadedListener);

    void setOnMarkerDragListener(OnMarkerDragListener listener);

    void setOnPolylineClickListener(OnPolylineClickListener onPolylineClickListener);

    void setOnInfoWindowClickListener(OnInfoWindowClickListener listener);

    void setOnPoiClickListener(OnPoiClickListener onPoiClickListener);

    void setOnMarkerSelectChangeListener(OnMarkerSelectChangeListener listener);

    void setMapGestureListener(MapGestureListener mapGestureListener);

    void addMapGestureListener(MapGestureListener mapGestureListener);

    void removeMapGestureListener(MapGestureListener listener);

    String getMapPlatformId(Context context);

    <T> T getOriginalObj();

    /**
     * getPlatform is what LBSReporter reads, through its platform helper, for each report that
     * takes a map; a null result is logged as NATIVE.
     */
    void setPlatform(AbstractMapView.Platform platform);

    AbstractMapView.Platform getPlatform();
}
