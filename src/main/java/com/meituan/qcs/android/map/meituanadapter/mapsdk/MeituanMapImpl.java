/*
 * Adapts a map object from the Meituan map SDK (MTMap) to the QcsMap API used by the rest of the
 * program. Calls made on this object are converted through MapTypeConverter and forwarded to
 * mMTMap. Many of them are also reported to LBSReporter, tagged with a provider code from
 * getReportProvider. In the other direction, SDK callbacks registered in the constructor are
 * translated back into Qcs types and fanned out to one settable listener and, for gestures, camera
 * changes and map status, to a set of added listeners. Markers are tracked in a MarkerKeeper so
 * that SDK markers arriving in click, drag, selection and info window callbacks can be mapped back
 * to the adapters that addMarker returned.
 */
package com.meituan.qcs.android.map.meituanadapter.mapsdk;

import android.content.Context;
import android.graphics.Bitmap;
import android.location.Location;
import android.support.annotation.Keep;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.meituan.qcs.android.map.AbstractMapView;
import com.meituan.qcs.android.map.AbstractQcsMap;
import com.meituan.qcs.android.map.business.LBSReporter;
import com.meituan.qcs.android.map.business.MarkerKeeper;
import com.meituan.qcs.android.map.business.Utils;
import com.meituan.qcs.android.map.interfaces.BitmapDescriptor;
import com.meituan.qcs.android.map.interfaces.CameraUpdate;
import com.meituan.qcs.android.map.interfaces.Circle;
import com.meituan.qcs.android.map.interfaces.HeatOverlay;
import com.meituan.qcs.android.map.interfaces.LocationSource;
import com.meituan.qcs.android.map.interfaces.MapGestureListener;
import com.meituan.qcs.android.map.interfaces.Overlay;
import com.meituan.qcs.android.map.interfaces.Polygon;
import com.meituan.qcs.android.map.interfaces.Projection;
import com.meituan.qcs.android.map.interfaces.QcsMap;
import com.meituan.qcs.android.map.interfaces.UiSettings;
import com.meituan.qcs.android.map.model.BaseCameraUpdate;
import com.meituan.qcs.android.map.model.CircleOptions;
import com.meituan.qcs.android.map.model.CustomMapStyleOptions;
import com.meituan.qcs.android.map.model.HeatOverlayOptions;
import com.meituan.qcs.android.map.model.LatLngBounds;
import com.meituan.qcs.android.map.model.MarkerOptions;
import com.meituan.qcs.android.map.model.MyLocationStyle;
import com.meituan.qcs.android.map.model.PolygonOptions;
import com.meituan.qcs.android.map.model.PolylineOptions;
import com.meituan.qcs.android.map.model.RestrictBoundsFitMode;
import com.meituan.qcs.android.map.model.TrafficStyle;
import com.sankuai.meituan.mapsdk.maps.MTMap;
import com.sankuai.meituan.mapsdk.maps.OnCameraChangeExtraListener;
import com.sankuai.meituan.mapsdk.maps.interfaces.o;
import com.sankuai.meituan.mapsdk.maps.interfaces.y;
import com.sankuai.meituan.mapsdk.maps.interfaces.z;
import com.sankuai.meituan.mapsdk.maps.model.BitmapDescriptorFactory;
import com.sankuai.meituan.mapsdk.maps.model.CameraPosition;
import com.sankuai.meituan.mapsdk.maps.model.LatLng;
import com.sankuai.meituan.mapsdk.maps.model.MapPoi;
import com.sankuai.meituan.mapsdk.maps.model.Marker;
import com.sankuai.meituan.mapsdk.maps.model.Polyline;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Wraps one MTMap and its view object for the lifetime of that map. The constructor passes the
 * instance itself to setMapGestureListener, and the SDK's gesture callbacks reach the onDown,
 * onScroll and other overrides near the end of the class.
 */
@Keep
public class MeituanMapImpl extends AbstractQcsMap implements z {

    /**
     * The SDK map that every call is forwarded to. It is set once in the constructor and never
     * reassigned, so the methods use it without null checks.
     */
    private MTMap mMTMap;
    /**
     * Holds only the heat overlay returned by the most recent successful addHeatOverlay call, so
     * clear() explicitly removes that one alone.
     */
    private HeatOverlayAdapter mMeituanHeatOverlayImpl;
    /**
     * The single gesture listener from setMapGestureListener; each gesture relay notifies it
     * before any listener in mMapGestureListeners.
     */
    private MapGestureListener mMapGestureListener;
    /**
     * A HashSet, so equal listeners are kept once and their notification order is unspecified. The
     * set is iterated directly during dispatch, so a callback that adds or removes a gesture
     * listener would cause a ConcurrentModificationException.
     */
    private Set<MapGestureListener> mMapGestureListeners = new HashSet<>();
    /**
     * Fixed at construction. Every report uses getReportProvider of this value, and setMapType
     * does not update it.
     */
    private int mMapType;
    /**
     * The view object given to the constructor; custom map style calls go to it rather than to
     * mMTMap.
     */
    private o mMapView;
    /**
     * Built lazily by getUiSettings; volatile so a value written by one thread is visible to
     * others.
     */
    private volatile UiSettings mUiSettings;
    /**
     * The settable camera listener, notified before the map status listeners and the added camera
     * listeners.
     */
    private QcsMap.OnCameraChangeListener mOnCameraChangeListener;
    private Set<QcsMap.OnCameraChangeListener> mOnCameraChangeListeners = new HashSet<>();
    /**
     * Receives start notices from triggerOnMapStatusStart, and change and finish notices from the
     * camera relay. All of them carry the stored mIsGesture flag, not the SDK's own gesture value.
     */
    private Set<QcsMap.onMapStatusChangeListener> mOnMapStatusChangeListeners = new HashSet<>();
    private QcsMap.OnMapLongClickListener onMapLongClickListener;
    private QcsMap.OnMapClickListener onMapClickListener;
    private QcsMap.OnMarkerClickListener onMarkerClickListener;
    /**
     * Invoked from the SDK load callback registered in the constructor, before the map-show report
     * is sent.
     */
    private QcsMap.OnMapLoadedListener mOnMapLoadedListener = null;
    private QcsMap.OnPoiClickListener onPoiClickListener;
    private QcsMap.OnPolylineClickListener onPolylineClickListener;
    /**
     * Set only by onDestroy. Five methods check it and then do nothing or return null:
     * setMyLocationEnabled, setLocationSource, setMyLocationStyle, setOnLocationChangedListener
     * and getCurrentLocation.
     */
    private boolean mIsDestroyed;
    /**
     * Sent with the map-show report. It stays NATIVE until setPlatform changes it.
     */
    protected AbstractMapView.Platform mPlatform = AbstractMapView.Platform.NATIVE;
    /**
     * Maps SDK markers to their MarkerAdapter instances. addMarker fills it and clear() empties
     * it.
     */
    protected MarkerKeeper<Marker> mMarkerKeeper;
    /**
     * Becomes true on onDown and false on a programmatic moveCamera or animateCamera. Map status
     * listeners receive this value in place of the SDK's gesture flag.
     */
    private boolean mIsGesture;

    /**
     * Registers every SDK callback up front. Each relay reads its Qcs listener field only when the
     * event fires, so setters such as setOnMapClickListener can be called at any later time, and
     * while a field is null its events are dropped.
     */
    public MeituanMapImpl(o mapView, MTMap mtmap, int mapType, Context context) {
        // Only the context is handed to the superclass; its first argument is null.
        super(null, context);
        mMapView = mapView;
        mMTMap = mtmap;
        mMTMap.setMapGestureListener(this);
        // mOnCameraChangeExtraListener is declared at the end of the class, but Java runs field
        // initializers before the constructor body, so it is already non-null here.
        mMTMap.setOnCameraChangeListener(mOnCameraChangeExtraListener);
        mMapType = mapType;
        // Hands the type to Utils.setMeituanMapType as well as keeping it in mMapType.
        Utils.setMeituanMapType(mMapType);
        // Created before the relays below are registered; the click, drag, info window and
        // selection relays all look markers up in it.
        mMarkerKeeper = new MarkerKeeper<Marker>();
        mMTMap.setOnMapLoadedListener(new MTMap.OnMapLoadedListener() {
            @Override
            public void onMapLoaded() {
                if (mOnMapLoadedListener != null) {
                    mOnMapLoadedListener.onMapLoaded();
                }
                // The map-show report is sent on every load callback, whether or not a Qcs load
                // listener is set.
                LBSReporter.mapShow(getReportProvider(getMapType()), mPlatform);
            }
        });

        mMTMap.setOnMarkerClickListener(new MTMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                // Turns the SDK marker back into the adapter that addMarker registered for it.
                com.meituan.qcs.android.map.interfaces.Marker mapMarker = mMarkerKeeper.getMarker(marker);
                // Returns the Qcs listener's answer only when both the adapter and the listener
                // exist. Otherwise it returns true; a click on a marker not added through
                // addMarker, for example, yields true without notifying anyone.
                return mapMarker != null && onMarkerClickListener != null?
                        onMarkerClickListener.onMarkerClick(mapMarker) : true;
            }
        });

        mMTMap.setOnMapClickListener(new MTMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                if (onMapClickListener != null) {
                    onMapClickListener.onMapClick(MapTypeConverter.toQcsLatLng(latLng));
                }
            }
        });

        mMTMap.setOnMapPoiClickListener(new MTMap.OnMapPoiClickListener() {
            @Override
            public void onMapPoiClick(MapPoi mapPoi) {
                if (onPoiClickListener != null) {
                    onPoiClickListener.onPoiClick(MapTypeConverter.toQcsPoi(mapPoi));
                }
            }
        });

        mMTMap.setOnPolylineClickListener(new MTMap.OnPolylineClickListener() {
            @Override
            public void onPolylineClick(Polyline polyline, LatLng latLng) {
                if (onPolylineClickListener != null) {
                    // Each click builds a new PolylineAdapter with null options, so the listener
                    // gets a fresh wrapper rather than the object addPolyline returned. The
                    // clicked LatLng is not passed on.
                    onPolylineClickListener.onPolylineClick(new PolylineAdapter(MeituanMapImpl.this, polyline, null));
                }
            }
        });

        mMTMap.setOnMapLongClickListener(new MTMap.OnMapLongClickListener() {
            @Override
            public void onMapLongClick(LatLng latLng) {
                if (onMapLongClickListener != null) {
                    onMapLongClickListener.onMapLongClick(MapTypeConverter.toQcsLatLng(latLng));
                }

            }
        });
    }

    /**
     * A null update is ignored without notifying any listener or sending a report.
     */
    public void moveCamera(CameraUpdate cameraUpdate) {
        if (cameraUpdate == null) {
            return;
        }
        // Status-start listeners learn that the move is programmatic before conversion, so they
        // are notified even when the conversion yields null and the camera does not move.
        triggerOnMapStatusStart(false);
        // The cast requires every CameraUpdate passed here to be a BaseCameraUpdate; any other
        // implementation throws ClassCastException.
        com.sankuai.meituan.mapsdk.maps.CameraUpdate update =
                MapTypeConverter.toSdkCameraUpdate((BaseCameraUpdate) cameraUpdate);
        if (update != null) {
            mMTMap.moveCamera(update);
            // Reported only when the SDK actually received a converted update.
            LBSReporter.moveCamera(getReportProvider(getMapType()), this, cameraUpdate);
        }
    }

    @Override
    public void clear() {
        // Runs in this order: base class state, then the marker lookup table, then the tracked
        // heat overlay, then the SDK map, then the report. Once the keeper is empty, marker
        // callbacks find no adapter until addMarker runs again.
        super.clear();
        mMarkerKeeper.clear();
        if (mMeituanHeatOverlayImpl != null) {
            mMeituanHeatOverlayImpl.remove();
        }
        mMTMap.clear();
        LBSReporter.clear(getReportProvider(getMapType()), this);
    }

    /**
     * Unregisters each SDK callback and nulls the matching Qcs field, so none of the constructor's
     * relays fire afterwards. Methods that do not check mIsDestroyed still forward to mMTMap after
     * this.
     */
    public void onDestroy() {
        mMTMap.setOnMapLoadedListener(null);
        mOnMapLoadedListener = null;

        mMTMap.setOnMapLongClickListener(null);
        onMapLongClickListener = null;

        mMTMap.setMapGestureListener(null);
        mMapGestureListener = null;

        if (mMapGestureListeners != null) {
            mMapGestureListeners.clear();
        }

        mMTMap.setOnMapClickListener(null);
        onMapClickListener = null;

        mMTMap.setOnMapPoiClickListener(null);
        onPoiClickListener = null;

        mMTMap.setOnMarkerClickListener(null);
        onMarkerClickListener = null;

        mMTMap.setOnPolylineClickListener(null);
        onPolylineClickListener = null;

        mMTMap.setOnMarkerDragListener(null);
        mMTMap.setOnCameraChangeListener(null);
        mOnCameraChangeListener = null;

        if (mOnCameraChangeListeners != null) {
            mOnCameraChangeListeners.clear();
        }

        // Drops the inherited context reference before the destroyed flag is set.
        mContext = null;
        mIsDestroyed = true;
    }

    public void setOnCameraChangeListener(QcsMap.OnCameraChangeListener listener) {
        this.mOnCameraChangeListener = listener;
    }

    /**
     * A null listener is ignored. Adding the same listener twice leaves one entry, because the set
     * is a HashSet.
     */
    public void addOnCameraChangeListener(QcsMap.OnCameraChangeListener listener) {
        if (listener != null) {
            mOnCameraChangeListeners.add(listener);
        }
    }

    public void removeOnCameraChangeListener(QcsMap.OnCameraChangeListener listener) {
        if (listener != null) {
            mOnCameraChangeListeners.remove(listener);
        }
    }

    public void setOnMapClickListener(QcsMap.OnMapClickListener onMapClickListener) {
        this.onMapClickListener = onMapClickListener;
    }

    /**
     * Ignored after onDestroy; otherwise the call is forwarded and reported.
     */
    public void setMyLocationEnabled(boolean enable) {
        if (mIsDestroyed)
            return;
        mMTMap.setMyLocationEnabled(enable);
        LBSReporter.setMyLocationEnabled(getReportProvider(getMapType()), this, enable);
    }

    /**
     * Ignored after onDestroy. A null source clears the SDK's location source; a non-null Qcs
     * source is wrapped in the adapter below.
     */
    public void setLocationSource(final LocationSource locationSource) {
        if (mIsDestroyed)
            return;

        if (locationSource == null) {
            mMTMap.setLocationSource(null);
        } else {
            mMTMap.setLocationSource(new y() {
                // Activates the Qcs source with a listener that relays each Location, unchanged,
                // to the listener object the SDK passed in.
                @Override
                public void a(final y.a_2 locationListener) {
                    if (locationSource != null) {
                        locationSource.activate(new LocationSource.OnLocationChangedListener() {
                            @Override
                            public void onLocationChanged(Location location) {
                                if (locationListener != null) {
                                    locationListener.a(location);
                                }
                            }
                        });
                    }
                }

                // Deactivates the Qcs source.
                @Override
                public void a() {
                    if (locationSource != null) {
                        locationSource.deactivate();
                    }
                }
            });
        }
    }

    public void setLocationMarkerIcon(BitmapDescriptor bitmapDescriptor) {
        // Applied only when the descriptor yields a bitmap for a null argument; otherwise the call
        // changes nothing.
        if (bitmapDescriptor != null && bitmapDescriptor.getBitmap(null) != null) {
            mMTMap.setLocationMarkerIcon(BitmapDescriptorFactory.fromBitmap(bitmapDescriptor.getBitmap(null)));
        }
    }

    public com.meituan.qcs.android.map.model.CameraPosition getCameraPosition() {
        return MapTypeConverter.toQcsCameraPosition(mMTMap.getCameraPosition());
    }

    public void setOnMarkerClickListener(QcsMap.OnMarkerClickListener onMarkerClickListener) {
        this.onMarkerClickListener = onMarkerClickListener;
    }

    public void setOnMapLoadedListener(QcsMap.OnMapLoadedListener mapLoadedListener) {
        this.mOnMapLoadedListener = mapLoadedListener;
    }

    /**
     * Every call is reported first. Failures then report code 1 for null options or code 2 when
     * the SDK returns no marker, and both return null.
     */
    public com.meituan.qcs.android.map.interfaces.Marker addMarker(@NonNull MarkerOptions markerOptions) {
        LBSReporter.addMarker(getReportProvider(getMapType()), this);
        if (markerOptions == null) {
            LBSReporter.markerAddException(getReportProvider(getMapType()), this, 1);
            return null;
        }
        Marker tmpMarker = mMTMap.addMarker(MapTypeConverter.toSdkMarkerOptions(markerOptions));
        if (tmpMarker == null) {
            LBSReporter.markerAddException(getReportProvider(getMapType()), this, 2);
            return null;
        }

        MarkerAdapter impl = new MarkerAdapter(this, tmpMarker, mMarkerKeeper, markerOptions);
        // Registering the adapter lets the click, drag, info window and selection relays find it
        // later.
        mMarkerKeeper.addMarker(impl);
        return impl;
    }

    /**
     * Uses the same report-then-validate flow as addMarker, with codes 1 and 2. The style is
     * chosen from getMapType(), the constructor's type. Polylines are not registered anywhere,
     * which is why the click relay builds a new wrapper.
     */
    public com.meituan.qcs.android.map.interfaces.Polyline addPolyline(@NonNull PolylineOptions polylineOptions) {
        LBSReporter.addPolyline(getReportProvider(getMapType()), this);
        if (polylineOptions == null) {
            LBSReporter.polylineAddException(getReportProvider(getMapType()), this, 1);
            return null;
        }
        Polyline polyline = mMTMap.addPolyline(MapTypeConverter
                .toSdkPolylineOptionsForStyle(getMapType(), polylineOptions));
        if (polyline == null) {
            LBSReporter.polylineAddException(getReportProvider(getMapType()), this, 2);
            return null;
        }
        // Marks the SDK polyline eraseable before wrapping it.
        polyline.setEraseable(true);
        return new PolylineAdapter(this, polyline, polylineOptions);
    }

    public float getMaxZoomLevel() {
        return mMTMap.getMaxZoomLevel();
    }

    public float getMinZoomLevel() {
        return mMTMap.getMinZoomLevel();
    }

    /**
     * Returns null when the SDK has no camera position.
     */
    public com.meituan.qcs.android.map.model.LatLng getMapCenter() {
        CameraPosition position = mMTMap.getCameraPosition();
        return position != null ? MapTypeConverter.toQcsLatLng(position.target) : null;
    }

    public float getZoomLevel() {
        CameraPosition position = mMTMap.getCameraPosition();
        // Returns 0 when the SDK has no camera position.
        return position != null ? position.zoom : 0;
    }

    /**
     * Passes a duration of 500 and no callback; the overload below passes the same duration with a
     * callback.
     */
    public void animateCamera(@NonNull CameraUpdate cameraUpdate) {
        animateCamera(cameraUpdate, 500, null);
    }

    public void animateCamera(@NonNull CameraUpdate cameraUpdate, QcsMap.CancelableCallback cancelableCallback) {
        animateCamera(cameraUpdate, 500, cancelableCallback);
    }

    /**
     * A null update is ignored. As in moveCamera, status-start listeners are told the change is
     * not a gesture before conversion happens.
     */
    public void animateCamera(@NonNull CameraUpdate cameraUpdate, long duration,
                              final QcsMap.CancelableCallback cancelableCallback) {
        if (cameraUpdate == null) {
            return;
        }
        triggerOnMapStatusStart(false);
        com.sankuai.meituan.mapsdk.maps.CameraUpdate update =
                MapTypeConverter.toSdkCameraUpdate((BaseCameraUpdate) cameraUpdate);
        if (update != null) {
            // With no Qcs callback, null goes to the SDK instead of a wrapper.
            if (cancelableCallback == null) {
                mMTMap.animateCamera(update, duration, null);
            } else {
                // The wrapper forwards finish and cancel to the Qcs callback.
                mMTMap.animateCamera(update, duration, new MTMap.CancelableCallback() {
                    @Override
                    public void onFinish() {
                        if (cancelableCallback != null) {
                            cancelableCallback.onFinish();
                        }
                    }

                    @Override
                    public void onCancel() {
                        if (cancelableCallback != null) {
                            cancelableCallback.onCancel();
                        }
                    }
                });
            }
            // Reported only for a converted update, after the SDK call has been issued.
            LBSReporter.animateCamera(getReportProvider(getMapType()), this, cameraUpdate);
        }
    }

    public void stopAnimation() {
        mMTMap.stopAnimation();
    }

    /**
     * normalizeStyleLevel maps the value before the SDK sees it. mMapType keeps its constructor
     * value, so reports and polyline styles do not change.
     */
    public void setMapType(int mapType) {
        mMTMap.setMapType(MapTypeConverter.normalizeStyleLevel(mapType));
    }

    public void setOnMapLongClickListener(QcsMap.OnMapLongClickListener onMapLongClickListener) {
        this.onMapLongClickListener = onMapLongClickListener;
    }

    /**
     * A null listener unregisters. Otherwise each drag phase is relayed only for markers the
     * keeper knows, so drags on other markers produce no calls.
     */
    public void setOnMarkerDragListener(final QcsMap.OnMarkerDragListener listener) {
        if (listener == null) {
            mMTMap.setOnMarkerDragListener(null);
        } else {
            mMTMap.setOnMarkerDragListener(new MTMap.OnMarkerDragListener() {
                @Override
                public void onMarkerDragStart(Marker marker) {
                    com.meituan.qcs.android.map.interfaces.Marker mapMarker = mMarkerKeeper.getMarker(marker);
                    if (mapMarker != null) {
                        listener.onMarkerDragStart(mapMarker);
                    }
                }

                @Override
                public void onMarkerDrag(Marker marker) {
                    com.meituan.qcs.android.map.interfaces.Marker mapMarker = mMarkerKeeper.getMarker(marker);
                    if (mapMarker != null) {
                        listener.onMarkerDrag(mapMarker);
                    }
                }

                @Override
                public void onMarkerDragEnd(Marker marker) {
                    com.meituan.qcs.android.map.interfaces.Marker mapMarker = mMarkerKeeper.getMarker(marker);
                    if (mapMarker != null) {
                        listener.onMarkerDragEnd(mapMarker);
                    }
                }
            });
        }
    }

    public void setOnPolylineClickListener(QcsMap.OnPolylineClickListener onPolylineClickListener) {
        this.onPolylineClickListener = onPolylineClickListener;
    }

    /**
     * A null listener unregisters. Otherwise info window clicks are relayed only for markers known
     * to the keeper.
     */
    public void setOnInfoWindowClickListener(final QcsMap.OnInfoWindowClickListener listener) {
        if (listener == null) {
            mMTMap.setOnInfoWindowClickListener(null);
        } else {
            mMTMap.setOnInfoWindowClickListener(new MTMap.OnInfoWindowClickListener() {
                @Override
                public void onInfoWindowClick(Marker marker) {
                    com.meituan.qcs.android.map.interfaces.Marker mapMarker = mMarkerKeeper.getMarker(marker);
                    if (mapMarker != null) {
                        listener.onInfoWindowClick(mapMarker);
                    }
                }

                @Override
                public void onInfoWindowClickLocation(int x, int y, int width, int height) {
                }
            });
        }

    }

    public void setViewInfoWindowEnabled(boolean enabled) {
        mMTMap.setViewInfoWindowEnabled(enabled);

    }

    /**
     * A null adapter removes the SDK adapter. Otherwise both methods return null for markers
     * unknown to the keeper, so the SDK receives no view for them.
     */
    public void setInfoWindowAdapter(final QcsMap.InfoWindowAdapter adapter) {
        if (adapter == null) {
            mMTMap.setInfoWindowAdapter(null);
        } else {
            mMTMap.setInfoWindowAdapter(new MTMap.InfoWindowAdapter() {
                @Override
                public View getInfoWindow(Marker marker) {
                    com.meituan.qcs.android.map.interfaces.Marker mapMarker = mMarkerKeeper.getMarker(marker);
                    if (mapMarker == null) {
                        return null;
                    }
                    View view = adapter.getInfoWindow(mapMarker);
                    if (view == null) {
                        return null;
                    }
                    // Only views without their own background get this color; an existing
                    // background is kept.
                    if (view.getBackground() == null) {
                        view.setBackgroundColor(16777215);
                    }
                    return view;
                }

                @Override
                public View getInfoContents(Marker marker) {
                    com.meituan.qcs.android.map.interfaces.Marker mapMarker = mMarkerKeeper.getMarker(marker);
                    if (mapMarker != null) {
                        return adapter.getInfoContents(mapMarker);
                    }
                    return null;
                }
            });
        }
    }

    public void setPadding(int left, int top, int right, int bottom) {
        mMTMap.setPadding(left, top, right, bottom);
        LBSReporter.setPadding(getReportProvider(getMapType()), this, left, top, right, bottom);
    }

    /**
     * Wraps the SDK settings once and reuses the wrapper. If the SDK returns null, this returns
     * null and the next call tries again.
     */
    public UiSettings getUiSettings() {
        if (mUiSettings == null) {
            com.sankuai.meituan.mapsdk.maps.UiSettings settings = mMTMap.getUiSettings();
            if (settings != null) {
                mUiSettings = new UiSettingsAdapter(settings);
            }
        }
        return mUiSettings;
    }

    /**
     * Builds a new ProjectionAdapter on each call, or returns null when the SDK has no projection.
     */
    public Projection getProjection() {
        com.sankuai.meituan.mapsdk.maps.model.Projection projection = mMTMap.getProjection();
        if (projection == null) {
            return null;
        }
        return new ProjectionAdapter(projection);
    }

    /**
     * Same report-then-validate flow as addMarker, with codes 1 and 2.
     */
    public HeatOverlay addHeatOverlay(HeatOverlayOptions options) {
        LBSReporter.addHeatTile(getReportProvider(getMapType()), this);
        if (options == null) {
            LBSReporter.heatTileAddException(getReportProvider(getMapType()), this, 1);
            return null;
        }
        com.sankuai.meituan.mapsdk.maps.model.HeatOverlayOptions sdkoptions = MapTypeConverter.toSdkHeatOverlayOptions(options);
        com.sankuai.meituan.mapsdk.maps.model.HeatOverlay overlay = mMTMap.addHeatOverlay(sdkoptions);
        if (overlay == null) {
            LBSReporter.heatTileAddException(getReportProvider(getMapType()), this, 2);
            return null;
        }
        // A successful add replaces the previously tracked heat overlay, so only this one is
        // removed by clear().
        mMeituanHeatOverlayImpl = new HeatOverlayAdapter(this, overlay, options);
        return mMeituanHeatOverlayImpl;
    }

    /**
     * Ignored after onDestroy.
     */
    public void setMyLocationStyle(MyLocationStyle myLocationStyle) {
        if (mIsDestroyed)
            return;
        mMTMap.setMyLocationStyle(MapTypeConverter.toSdkMyLocationStyle(myLocationStyle));
    }

    /**
     * Any exception from the SDK is printed and turned into 0.
     */
    public float getScalePerPixel() {
        try {
            return mMTMap.getScalePerPixel();
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * With a null listener no screenshot is requested. The bitmap from the single-argument SDK
     * callback is handed over unchanged.
     */
    public void getMapScreenShot(final QcsMap.OnMapScreenShotListener onMapScreenShotListener) {
        if (onMapScreenShotListener == null) {
            return;
        }
        mMTMap.getMapScreenShot(new MTMap.OnMapScreenShotListener() {
            @Override
            public void onMapScreenShot(Bitmap bitmap) {
                onMapScreenShotListener.onMapScreenShot(bitmap);
            }

            @Override
            public void onMapScreenShot(Bitmap bitmap, int i) {

            }
        });
    }

    public void setMaxZoomLevel(float maxZoomLevel) {
        mMTMap.setMaxZoomLevel(maxZoomLevel);
    }

    public void setMinZoomLevel(float minZoomLevel) {
        mMTMap.setMinZoomLevel(minZoomLevel);
    }

    /**
     * centerX and centerY are forwarded unchanged as the SDK's camera center proportion.
     */
    public void setPointToCenter(int centerX, int centerY) {
        mMTMap.setCameraCenterProportion(centerX, centerY);
    }

    public void setMapGestureListener(MapGestureListener mapGestureListener) {
        mMapGestureListener = mapGestureListener;
    }

    /**
     * A null listener is ignored, and a listener already in the set is not added again.
     */
    public void addMapGestureListener(MapGestureListener mMapGestureListener) {
        if (mMapGestureListener != null && !mMapGestureListeners.contains(mMapGestureListener)) {
            mMapGestureListeners.add(mMapGestureListener);
        }
    }

    /**
     * A null listener is ignored; removing an absent listener has no effect.
     */
    public void removeMapGestureListener(MapGestureListener listener) {
        if (listener != null) {
            mMapGestureListeners.remove(listener);
        }
    }

    public void setTrafficEnabled(boolean enabled) {
        mMTMap.setTrafficEnabled(enabled);
        LBSReporter.setTrafficEnabled(getReportProvider(getMapType()), this, enabled);
    }

    public boolean isTrafficEnabled() {
        return mMTMap.isTrafficEnabled();
    }

    /**
     * A null listener is ignored. Added listeners receive start, change and finish notices, all
     * carrying mIsGesture.
     */
    public void addMapStatusChangeListener(QcsMap.onMapStatusChangeListener listener) {
        if (listener != null) {
            mOnMapStatusChangeListeners.add(listener);
        }
    }

    public void removeMapStatusChangeListener(QcsMap.onMapStatusChangeListener listener) {
        if (listener != null) {
            mOnMapStatusChangeListeners.remove(listener);
        }
    }

    /**
     * Does nothing, not even the report, when the constructor received no view object.
     */
    public void setCustomMapStylePath(String path) {
        if (mMapView != null) {
            mMapView.setCustomMapStylePath(path);
            LBSReporter.setCustomMapStylePath(getReportProvider(getMapType()), this, path);
        }
    }

    /**
     * Uses the same view-object guard as setCustomMapStylePath.
     */
    public void setMapCustomEnable(boolean enable) {
        if (mMapView != null) {
            mMapView.setMapCustomEnable(enable);
            LBSReporter.setMapCustomEnable(getReportProvider(getMapType()), this, enable);
        }
    }

    /**
     * Only sends a report; nothing is forwarded to the SDK or the view.
     */
    public void setMapViewStyle(boolean enable, String stylePath) {
        LBSReporter.setMapViewStyle(getReportProvider(getMapType()), this, enable, stylePath);
    }

    public void setMapViewStyle(boolean enable, CustomMapStyleOptions options) {

    }

    public void setTrafficStyle(TrafficStyle trafficStyle) {
        mMTMap.setTrafficStyle(MapTypeConverter.toSdkTrafficStyle(trafficStyle));
    }

    public TrafficStyle getTrafficStyle() {
        return MapTypeConverter.toQcsTrafficStyle(mMTMap.getTrafficStyle());
    }

    /**
     * Same report-then-validate flow as addMarker, with codes 1 and 2. The returned adapter is not
     * tracked by this class.
     */
    public Polygon addPolygon(PolygonOptions polygonOptions) {
        LBSReporter.addPolygon(getReportProvider(getMapType()), this);
        if (polygonOptions == null) {
            LBSReporter.polygonAddException(getReportProvider(getMapType()), this, 1);
            return null;
        }
        com.sankuai.meituan.mapsdk.maps.model.Polygon polygon = mMTMap.addPolygon(MapTypeConverter.toSdkPolygonOptions(polygonOptions));
        if (polygon == null) {
            LBSReporter.polygonAddException(getReportProvider(getMapType()), this, 2);
            return null;
        }
        return new PolygonAdapter(this, polygon);
    }

    /**
     * Same report-then-validate flow for circles; the adapter is not tracked either.
     */
    public Circle addCircle(CircleOptions circleOptions) {
        LBSReporter.addCircle(getReportProvider(getMapType()), this);
        if (circleOptions == null) {
            LBSReporter.circleAddException(getReportProvider(getMapType()), this, 1);
            return null;
        }
        com.sankuai.meituan.mapsdk.maps.model.Circle circle = mMTMap.addCircle(MapTypeConverter.toSdkCircleOptions(circleOptions));
        if (circle == null) {
            LBSReporter.circleAddException(getReportProvider(getMapType()), this, 2);
            return null;
        }
        return new CircleAdapter(this, circle);
    }

    public void setOnPoiClickListener(QcsMap.OnPoiClickListener onPoiClickListener) {
        this.onPoiClickListener = onPoiClickListener;
    }

    /**
     * A null listener unregisters. Otherwise the keeper lookup result is passed on without a null
     * check, unlike the drag and info window relays.
     */
    public void setOnMarkerSelectChangeListener(final QcsMap.OnMarkerSelectChangeListener listener) {
        if (listener == null) {
            mMTMap.setOnMarkerSelectChangeListener(null);
        } else {
            mMTMap.setOnMarkerSelectChangeListener(new MTMap.OnMarkerSelectChangeListener() {
                @Override
                public void onSelected(Marker marker) {
                    listener.onSelected(mMarkerKeeper.getMarker(marker));
                }

                @Override
                public void onDeselected(Marker marker) {
                    listener.onDeselected(mMarkerKeeper.getMarker(marker));
                }
            });
        }
    }

    public void clickToDeselectMarker(boolean enable) {
        mMTMap.clickToDeselectMarker(enable);
    }

    public void fitAllElement(boolean hasAnimation, boolean paddingHorizontal,
                              boolean paddingVertical, int paddingLeft, int paddingRight,
                              int paddingTop, int paddingBottom) {
        mMTMap.fitAllElement(hasAnimation, paddingHorizontal, paddingVertical,
                paddingLeft, paddingRight, paddingTop, paddingBottom);
    }

    /**
     * Overlays are converted to SDK map elements before the SDK fits the camera to them.
     */
    public void fitElement(List<Overlay> overlays, boolean hasAnimation, boolean paddingHorizontal,
                           boolean paddingVertical, int paddingLeft, int paddingRight,
                           int paddingTop, int paddingBottom) {
        mMTMap.fitElement(MapTypeConverter.toMapElements(overlays), hasAnimation, paddingHorizontal,
                paddingVertical, paddingLeft, paddingRight, paddingTop, paddingBottom);
    }

    /**
     * Ignored after onDestroy. A null listener unregisters; otherwise each Location is relayed
     * unchanged.
     */
    public void setOnLocationChangedListener(final LocationSource.OnLocationChangedListener listener) {
        if (mIsDestroyed)
            return;

        if (listener == null) {
            mMTMap.setOnLocationChangedListener(null);
        } else {
            mMTMap.setOnLocationChangedListener(new y.a_2() {
                @Override
                public void a(Location location) {
                    if (listener != null) {
                        listener.onLocationChanged(location);
                    }
                }
            });
        }
    }

    /**
     * Returns null after onDestroy without asking the SDK.
     */
    @Nullable
    public Location getCurrentLocation() {
        if (mIsDestroyed)
            return null;
        return mMTMap.getCurrentLocation();
    }

    /**
     * Always returns null, whatever context is passed.
     */
    public String getMapPlatformId(Context context) {
        return null;
    }

    /**
     * Unchecked cast: T must be a type that MTMap can be assigned to, or the caller gets a
     * ClassCastException where it uses the result.
     */
    public <T> T getOriginalObj() {
        return (T) mMTMap;
    }

    /**
     * The value given to the constructor. getReportProvider turns it into the provider code for
     * every report, and addPolyline uses it to pick the line style.
     */
    protected int getMapType() {
        return mMapType;
    }

    public void setMultiInfoWindowEnabled(boolean isMultiInfoWindowEnabled) {
        // Stored in the inherited field as well as sent to the SDK.
        this.mIsMultiInfoWindowEnabled = isMultiInfoWindowEnabled;
        mMTMap.setMultiInfoWindowEnabled(isMultiInfoWindowEnabled);
    }

    public void showBuildings(boolean isShow) {
        mMTMap.show3dBuilding(isShow);
    }

    public void setPlatform(AbstractMapView.Platform platform) {
        this.mPlatform = platform;
    }

    public AbstractMapView.Platform getPlatform() {
        return mPlatform;
    }

    /**
     * Stores the flag for later change and finish notices, then tells each status listener that a
     * change is starting. onDown passes true; moveCamera and animateCamera pass false.
     */
    private void triggerOnMapStatusStart(boolean isGesture) {
        this.mIsGesture = isGesture;

        if (mOnMapStatusChangeListeners != null && !mOnMapStatusChangeListeners.isEmpty()){
            for (QcsMap.onMapStatusChangeListener l:mOnMapStatusChangeListeners) {
                l.onMapStatusChangeStart(mIsGesture);
            }
        }
    }

    /**
     * Each gesture relay notifies the single listener first and then every added one. It ignores
     * their results and returns false.
     */
    @Override
    public boolean onDoubleTap(float x, float y) {
        if (mMapGestureListener != null) {
            mMapGestureListener.onDoubleTap(x, y);
        }
        if (mMapGestureListeners != null && !mMapGestureListeners.isEmpty()) {
            for (MapGestureListener mapGestureListener : mMapGestureListeners) {
                mapGestureListener.onDoubleTap(x, y);
            }
        }
        return false;
    }

    @Override
    public boolean onSingleTap(float x, float y) {
        if (mMapGestureListener != null) {
            mMapGestureListener.onSingleTap(x, y);
        }
        if (mMapGestureListeners != null && !mMapGestureListeners.isEmpty()) {
            for (MapGestureListener mapGestureListener : mMapGestureListeners) {
                mapGestureListener.onSingleTap(x, y);
            }
        }
        return false;
    }

    @Override
    public boolean onFling(float x, float y) {
        if (mMapGestureListener != null) {
            mMapGestureListener.onFling(x, y);
        }
        if (mMapGestureListeners != null && !mMapGestureListeners.isEmpty()) {
            for (MapGestureListener mapGestureListener : mMapGestureListeners) {
                mapGestureListener.onFling(x, y);
            }
        }
        return false;
    }

    @Override
    public boolean onScroll(float x, float y) {
        if (mMapGestureListener != null) {
            mMapGestureListener.onScroll(x, y);
        }
        if (mMapGestureListeners != null && !mMapGestureListeners.isEmpty()) {
            for (MapGestureListener mapGestureListener : mMapGestureListeners) {
                mapGestureListener.onScroll(x, y);
            }
        }
        return false;
    }

    @Override
    public boolean onLongPress(float x, float y) {
        if (mMapGestureListener != null) {
            mMapGestureListener.onLongPress(x, y);
        }
        if (mMapGestureListeners != null && !mMapGestureListeners.isEmpty()) {
            for (MapGestureListener mapGestureListener : mMapGestureListeners) {
                mapGestureListener.onLongPress(x, y);
            }
        }
        return false;
    }

    @Override
    public boolean onDown(float x, float y) {
        // A touch-down sets the gesture flag before any gesture listener runs, so status listeners
        // see true in the start notice and in later camera notices.
        triggerOnMapStatusStart(true);
        if (mMapGestureListener != null) {
            mMapGestureListener.onDown(x, y);
        }
        if (mMapGestureListeners != null && !mMapGestureListeners.isEmpty()) {
            for (MapGestureListener mapGestureListener : mMapGestureListeners) {
                mapGestureListener.onDown(x, y);
            }
        }
        return false;
    }

    /**
     * onUp leaves mIsGesture unchanged; it stays true until moveCamera or animateCamera resets it.
     */
    @Override
    public boolean onUp(float x, float y) {
        if (mMapGestureListener != null) {
            mMapGestureListener.onUp(x, y);
        }
        if (mMapGestureListeners != null && !mMapGestureListeners.isEmpty()) {
            for (MapGestureListener mapGestureListener : mMapGestureListeners) {
                mapGestureListener.onUp(x, y);
            }
        }
        return false;
    }

    /**
     * Uses the same fan-out as the gesture relays, with no return value.
     */
    @Override
    public void onMapStable() {
        if (mMapGestureListener != null) {
            mMapGestureListener.onMapStable();
        }

        if (mMapGestureListeners != null && !mMapGestureListeners.isEmpty()) {
            for (MapGestureListener mapGestureListener : mMapGestureListeners) {
                mapGestureListener.onMapStable();
            }
        }
    }

    /**
     * @param map_source 地图类型，在上报协议中映射为对应的值
     *                   0 -> 10
     *                   1 -> 11
     *                   2 -> 13
     *                   其他 -> 0
     */
    static int getReportProvider(int map_source) {
        // With no default branch, the initial value is what every unlisted map type reports.
        int map_provider = 0;
        switch (map_source) {
            case 0:
                map_provider = 10;
                break;
            case 1:
                map_provider = 11;
                break;
            case 2:
                map_provider = 13;
                break;
        }
        return map_provider;
    }

    /**
     * Null bounds are passed to the SDK as null; the fit mode is converted in every case.
     */
    public void setRestrictBounds(LatLngBounds bounds, RestrictBoundsFitMode mode) {
        mMTMap.setRestrictBounds(bounds == null ? null : MapTypeConverter.toSdkLatLngBounds(bounds), MapTypeConverter.toSdkRestrictBoundsFitMode(mode));
    }

    /**
     * Registered with the SDK in the constructor. For each camera change or finish, it converts
     * the position once and then notifies, in order, the settable listener, the status listeners
     * and the added camera listeners.
     */
    private OnCameraChangeExtraListener mOnCameraChangeExtraListener = new OnCameraChangeExtraListener() {
        @Override
        public void onCameraChange(CameraPosition cameraPosition, boolean isGesture) {
            // One converted position object is shared by every listener notified for this change.
            com.meituan.qcs.android.map.model.CameraPosition position = MapTypeConverter.toQcsCameraPosition(cameraPosition);

            if (mOnCameraChangeListener != null) {
                // Listeners that also implement the Qcs OnCameraChangeExtraListener receive the
                // SDK's isGesture; plain listeners get only the position.
                if (mOnCameraChangeListener instanceof com.meituan.qcs.android.map.interfaces.OnCameraChangeExtraListener) {
                    ((com.meituan.qcs.android.map.interfaces.OnCameraChangeExtraListener) mOnCameraChangeListener)
                            .onCameraChange(position, isGesture);
                } else {
                    mOnCameraChangeListener.onCameraChange(position);
                }
            }

            if (mOnMapStatusChangeListeners != null && !mOnMapStatusChangeListeners.isEmpty()) {
                for (QcsMap.onMapStatusChangeListener l : mOnMapStatusChangeListeners) {
                    // Status listeners get the stored mIsGesture rather than the SDK's flag. For
                    // example, after onDown and then an animateCamera call, they receive false,
                    // while extra camera listeners receive whatever the SDK reports.
                    l.onMapStatusChange(position, mIsGesture);
                }
            }

            if (mOnCameraChangeListeners != null && !mOnCameraChangeListeners.isEmpty()) {
                for (QcsMap.OnCameraChangeListener listener : mOnCameraChangeListeners) {
                    if (listener instanceof com.meituan.qcs.android.map.interfaces.OnCameraChangeExtraListener) {
                        ((com.meituan.qcs.android.map.interfaces.OnCameraChangeExtraListener) listener)
                                .onCameraChange(position, isGesture);
                    } else {
                        listener.onCameraChange(position);
                    }
                }
            }
        }

        // Mirrors onCameraChange in the same order, but calls the finish methods.
        @Override
        public void onCameraChangeFinish(CameraPosition cameraPosition, boolean isGesture) {
            com.meituan.qcs.android.map.model.CameraPosition position = MapTypeConverter.toQcsCameraPosition(cameraPosition);

            if (mOnCameraChangeListener != null) {
                if (mOnCameraChangeListener instanceof com.meituan.qcs.android.map.interfaces.OnCameraChangeExtraListener) {
                    ((com.meituan.qcs.android.map.interfaces.OnCameraChangeExtraListener) mOnCameraChangeListener)
                            .onCameraChangeFinish(position, isGesture);
                } else {
                    mOnCameraChangeListener.onCameraChangeFinish(position);
                }
            }

            if (mOnMapStatusChangeListeners != null && !mOnMapStatusChangeListeners.isEmpty()) {
                for (QcsMap.onMapStatusChangeListener l : mOnMapStatusChangeListeners) {
                    l.onMapStatusChangeFinish(position, mIsGesture);
                }
            }

            if (mOnCameraChangeListeners != null && !mOnCameraChangeListeners.isEmpty()) {
                for (QcsMap.OnCameraChangeListener listener : mOnCameraChangeListeners) {
                    if (listener instanceof com.meituan.qcs.android.map.interfaces.OnCameraChangeExtraListener) {
                        ((com.meituan.qcs.android.map.interfaces.OnCameraChangeExtraListener) listener)
                                .onCameraChangeFinish(position, isGesture);
                    } else {
                        listener.onCameraChangeFinish(position);
                    }
                }
            }
        }
    };
}
