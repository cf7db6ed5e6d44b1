// Stand-in for the in-house map SDK (outside code: a map engine and renderer, not rebuilt; state kept, nothing drawn).
// The map: its camera, elements, settings and listeners. The engine's input is played by load() (the map has
// loaded), click(LatLng) (a tap: on a marker at that position, else on the map) and gesture calls on the gesture
// listener; camera changes end at once and are told to the camera listener.
package com.sankuai.meituan.mapsdk.maps;

import android.graphics.Bitmap;
import android.location.Location;
import android.view.View;

import com.sankuai.meituan.mapsdk.maps.interfaces.m;
import com.sankuai.meituan.mapsdk.maps.interfaces.y;
import com.sankuai.meituan.mapsdk.maps.interfaces.z;
import com.sankuai.meituan.mapsdk.maps.model.BitmapDescriptor;
import com.sankuai.meituan.mapsdk.maps.model.CameraPosition;
import com.sankuai.meituan.mapsdk.maps.model.Circle;
import com.sankuai.meituan.mapsdk.maps.model.CircleOptions;
import com.sankuai.meituan.mapsdk.maps.model.GroundOverlay;
import com.sankuai.meituan.mapsdk.maps.model.GroundOverlayOptions;
import com.sankuai.meituan.mapsdk.maps.model.HeatOverlay;
import com.sankuai.meituan.mapsdk.maps.model.HeatOverlayOptions;
import com.sankuai.meituan.mapsdk.maps.model.LatLng;
import com.sankuai.meituan.mapsdk.maps.model.LatLngBounds;
import com.sankuai.meituan.mapsdk.maps.model.MapPoi;
import com.sankuai.meituan.mapsdk.maps.model.Marker;
import com.sankuai.meituan.mapsdk.maps.model.MarkerOptions;
import com.sankuai.meituan.mapsdk.maps.model.MyLocationStyle;
import com.sankuai.meituan.mapsdk.maps.model.Polygon;
import com.sankuai.meituan.mapsdk.maps.model.PolygonOptions;
import com.sankuai.meituan.mapsdk.maps.model.Polyline;
import com.sankuai.meituan.mapsdk.maps.model.PolylineOptions;
import com.sankuai.meituan.mapsdk.maps.model.Projection;
import com.sankuai.meituan.mapsdk.maps.model.RestrictBoundsFitMode;
import com.sankuai.meituan.mapsdk.maps.model.TrafficStyle;

import java.util.ArrayList;
import java.util.List;

public class MTMap {
    public interface OnMapLoadedListener {
        void onMapLoaded();
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng latLng);
    }

    public interface OnMapLongClickListener {
        void onMapLongClick(LatLng latLng);
    }

    public interface OnMapPoiClickListener {
        void onMapPoiClick(MapPoi mapPoi);
    }

    public interface OnPolylineClickListener {
        void onPolylineClick(Polyline polyline, LatLng latLng);
    }

    public interface OnMarkerDragListener {
        void onMarkerDragStart(Marker marker);

        void onMarkerDrag(Marker marker);

        void onMarkerDragEnd(Marker marker);
    }

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);

        void onInfoWindowClickLocation(int x, int y, int width, int height);
    }

    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    public interface OnMarkerSelectChangeListener {
        void onSelected(Marker marker);

        void onDeselected(Marker marker);
    }

    public interface CancelableCallback {
        void onFinish();

        void onCancel();
    }

    public interface OnMapScreenShotListener {
        void onMapScreenShot(Bitmap bitmap);

        void onMapScreenShot(Bitmap bitmap, int status);
    }

    private final MapView view;
    private final UiSettings uiSettings = new UiSettings();
    private final List<m> elements = new ArrayList<>();
    private final List<GroundOverlay> groundOverlays = new ArrayList<>();
    private int nextId;
    private CameraPosition camera = new CameraPosition(new LatLng(0, 0), 10f, 0f, 0f);
    private float minZoom = 3f;
    private float maxZoom = 20f;
    private int mapType = 1;
    private boolean loaded;
    private boolean myLocationEnabled;
    private boolean trafficEnabled;
    private TrafficStyle trafficStyle = new TrafficStyle();
    private MyLocationStyle myLocationStyle;
    private BitmapDescriptor locationMarkerIcon;
    private y locationSource;
    private Location currentLocation;
    private LatLngBounds restrictBounds;
    private int[] padding = new int[4];

    private z gestureListener;
    private OnCameraChangeExtraListener cameraListener;
    private OnMapLoadedListener mapLoadedListener;
    private OnMarkerClickListener markerClickListener;
    private OnMapClickListener mapClickListener;
    private OnMapLongClickListener mapLongClickListener;
    private OnMapPoiClickListener poiClickListener;
    private OnPolylineClickListener polylineClickListener;
    private OnMarkerDragListener markerDragListener;
    private OnInfoWindowClickListener infoWindowClickListener;
    private InfoWindowAdapter infoWindowAdapter;
    private OnMarkerSelectChangeListener markerSelectChangeListener;
    private y.a_2 locationChangedListener;

    MTMap(MapView view) {
        this.view = view;
    }

    // --- the engine's input ---

    /** The map has loaded: the loaded listener is told once. */
    public void load() {
        if (!loaded) {
            loaded = true;
            if (mapLoadedListener != null) {
                mapLoadedListener.onMapLoaded();
            }
        }
    }

    public boolean isLoaded() {
        return loaded;
    }

    /** A tap: the top clickable marker at that position gets it, else the map. */
    public void click(LatLng latLng) {
        for (int i = elements.size() - 1; i >= 0; i--) {
            if (elements.get(i) instanceof Marker) {
                Marker marker = (Marker) elements.get(i);
                if (marker.isVisible() && marker.isClickable() && latLng.equals(marker.getPosition())) {
                    if (markerClickListener != null) {
                        markerClickListener.onMarkerClick(marker);
                    }
                    return;
                }
            }
        }
        if (mapClickListener != null) {
            mapClickListener.onMapClick(latLng);
        }
    }

    public z getMapGestureListener() {
        return gestureListener;
    }

    // --- camera ---

    public CameraPosition getCameraPosition() {
        return camera;
    }

    public void moveCamera(CameraUpdate update) {
        setCamera(update.apply(camera, this));
    }

    public void animateCamera(CameraUpdate update, long duration, CancelableCallback callback) {
        setCamera(update.apply(camera, this));
        if (callback != null) {
            callback.onFinish();
        }
    }

    public void stopAnimation() {
    }

    private void setCamera(CameraPosition position) {
        float zoom = Math.max(minZoom, Math.min(maxZoom, position.zoom));
        camera = new CameraPosition(position.target, zoom, position.tilt, position.bearing);
        if (cameraListener != null) {
            cameraListener.onCameraChange(camera, false);
            cameraListener.onCameraChangeFinish(camera, false);
        }
    }

    public Projection getProjection() {
        return new Projection(camera, view == null ? 0 : view.getWidth(), view == null ? 0 : view.getHeight());
    }

    public float getMaxZoomLevel() {
        return maxZoom;
    }

    public float getMinZoomLevel() {
        return minZoom;
    }

    public void setMaxZoomLevel(float zoom) {
        maxZoom = zoom;
    }

    public void setMinZoomLevel(float zoom) {
        minZoom = zoom;
    }

    /** Metres per pixel at the camera's latitude and zoom. */
    public float getScalePerPixel() {
        return (float) (156543.03392 * Math.cos(Math.toRadians(camera.target.latitude)) / Math.pow(2, camera.zoom));
    }

    public void setCameraCenterProportion(int x, int y) {
    }

    public void setPadding(int left, int top, int right, int bottom) {
        padding = new int[]{left, top, right, bottom};
    }

    public void setRestrictBounds(LatLngBounds bounds, RestrictBoundsFitMode mode) {
        restrictBounds = bounds;
    }

    public LatLngBounds getRestrictBounds() {
        return restrictBounds;
    }

    /** The camera moves to the centre of the elements' positions. */
    public void fitElement(List<m> list, boolean animate, boolean paddingHorizontal, boolean paddingVertical,
                           int left, int right, int top, int bottom) {
        double minLat = 90, maxLat = -90, minLng = 180, maxLng = -180;
        boolean any = false;
        for (m element : list) {
            for (LatLng point : element.getElementPoints()) {
                any = true;
                minLat = Math.min(minLat, point.latitude);
                maxLat = Math.max(maxLat, point.latitude);
                minLng = Math.min(minLng, point.longitude);
                maxLng = Math.max(maxLng, point.longitude);
            }
        }
        if (any) {
            moveCamera(CameraUpdateFactory.newLatLngBoundsRect(new LatLngBounds(new LatLng(minLat, minLng),
                    new LatLng(maxLat, maxLng)), left, right, top, bottom));
        }
    }

    public void fitAllElement(boolean animate, boolean paddingHorizontal, boolean paddingVertical, int left,
                              int right, int top, int bottom) {
        fitElement(new ArrayList<>(elements), animate, paddingHorizontal, paddingVertical, left, right, top, bottom);
    }

    // --- elements ---

    private String id(String kind) {
        return kind + "_" + (nextId++);
    }

    public Marker addMarker(MarkerOptions options) {
        if (options == null) {
            return null;
        }
        Marker marker = new Marker(this, options.getId() != null ? options.getId() : id("marker"), options);
        elements.add(marker);
        return marker;
    }

    public Polyline addPolyline(PolylineOptions options) {
        if (options == null) {
            return null;
        }
        Polyline polyline = new Polyline(this, id("polyline"), options);
        elements.add(polyline);
        return polyline;
    }

    public Polygon addPolygon(PolygonOptions options) {
        if (options == null) {
            return null;
        }
        Polygon polygon = new Polygon(this, id("polygon"), options);
        elements.add(polygon);
        return polygon;
    }

    public Circle addCircle(CircleOptions options) {
        if (options == null) {
            return null;
        }
        Circle circle = new Circle(this, id("circle"), options);
        elements.add(circle);
        return circle;
    }

    public HeatOverlay addHeatOverlay(HeatOverlayOptions options) {
        if (options == null) {
            return null;
        }
        HeatOverlay overlay = new HeatOverlay(this, id("heat"), options);
        elements.add(overlay);
        return overlay;
    }

    public GroundOverlay addGroundOverlay(GroundOverlayOptions options) {
        GroundOverlay overlay = new GroundOverlay(this, options);
        groundOverlays.add(overlay);
        return overlay;
    }

    /** What the map holds: markers, lines, polygons, circles and heat maps, in the order added. */
    public List<m> getElements() {
        return new ArrayList<>(elements);
    }

    public List<GroundOverlay> getGroundOverlays() {
        return new ArrayList<>(groundOverlays);
    }

    public void removeElement(m element) {
        elements.remove(element);
    }

    public void removeGroundOverlay(GroundOverlay overlay) {
        groundOverlays.remove(overlay);
    }

    public void clear() {
        elements.clear();
        groundOverlays.clear();
    }

    // --- settings ---

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void setMapType(int mapType) {
        this.mapType = mapType;
    }

    public int getMapType() {
        return mapType;
    }

    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
        if (locationSource != null) {
            if (enabled) {
                activateLocationSource();
            } else {
                locationSource.a();
            }
        }
    }

    public boolean isMyLocationEnabled() {
        return myLocationEnabled;
    }

    /** While the user's position is shown, the source is active and its fixes become the current location. */
    public void setLocationSource(y source) {
        if (locationSource != null) {
            locationSource.a();
        }
        locationSource = source;
        if (source != null && myLocationEnabled) {
            activateLocationSource();
        }
    }

    private void activateLocationSource() {
        locationSource.a(new y.a_2() {
            @Override
            public void a(Location location) {
                currentLocation = location;
                if (locationChangedListener != null) {
                    locationChangedListener.a(location);
                }
            }
        });
    }

    public Location getCurrentLocation() {
        return currentLocation;
    }

    public void setLocationMarkerIcon(BitmapDescriptor icon) {
        locationMarkerIcon = icon;
    }

    public BitmapDescriptor getLocationMarkerIcon() {
        return locationMarkerIcon;
    }

    public void setMyLocationStyle(MyLocationStyle style) {
        myLocationStyle = style;
    }

    public MyLocationStyle getMyLocationStyle() {
        return myLocationStyle;
    }

    public void setTrafficEnabled(boolean enabled) {
        trafficEnabled = enabled;
    }

    public boolean isTrafficEnabled() {
        return trafficEnabled;
    }

    public void setTrafficStyle(TrafficStyle style) {
        trafficStyle = style;
    }

    public TrafficStyle getTrafficStyle() {
        return trafficStyle;
    }

    public void setViewInfoWindowEnabled(boolean enabled) {
    }

    public void setMultiInfoWindowEnabled(boolean enabled) {
    }

    public void show3dBuilding(boolean show) {
    }

    public void clickToDeselectMarker(boolean enable) {
    }

    /** Nothing is drawn: the screenshot is a blank bitmap of the view's size. */
    public void getMapScreenShot(OnMapScreenShotListener listener) {
        int width = view == null ? 0 : view.getWidth();
        int height = view == null ? 0 : view.getHeight();
        listener.onMapScreenShot(Bitmap.createBitmap(Math.max(1, width), Math.max(1, height), Bitmap.Config.ARGB_8888));
    }

    // --- listeners ---

    public void setMapGestureListener(z listener) {
        gestureListener = listener;
    }

    public void setOnCameraChangeListener(OnCameraChangeExtraListener listener) {
        cameraListener = listener;
    }

    public void setOnMapLoadedListener(OnMapLoadedListener listener) {
        mapLoadedListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        mapClickListener = listener;
    }

    public void setOnMapLongClickListener(OnMapLongClickListener listener) {
        mapLongClickListener = listener;
    }

    public void setOnMapPoiClickListener(OnMapPoiClickListener listener) {
        poiClickListener = listener;
    }

    public void setOnPolylineClickListener(OnPolylineClickListener listener) {
        polylineClickListener = listener;
    }

    public void setOnMarkerDragListener(OnMarkerDragListener listener) {
        markerDragListener = listener;
    }

    public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
        infoWindowClickListener = listener;
    }

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        infoWindowAdapter = adapter;
    }

    public void setOnMarkerSelectChangeListener(OnMarkerSelectChangeListener listener) {
        markerSelectChangeListener = listener;
    }

    public void setOnLocationChangedListener(y.a_2 listener) {
        locationChangedListener = listener;
    }
}
