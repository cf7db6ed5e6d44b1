/*
 * Manages the widgets laid over the map: the my-location button, zoom buttons, indoor floor
 * picker, logo, scale bar and compass, along with the gesture on/off flags. Settings may be called
 * before initialize. They are kept in fields, and the Boolean *Set markers record which ones were
 * set explicitly, so that initialize copies MapViewOptions only into the others. initialize then
 * finds the views, pushes all stored state onto them, and draws the logo, compass and scale as
 * high z-index markers on a GL surface. Camera changes are handled on the main thread, where they
 * refresh the scale bar and compass. MapMemo carries visibility and layout across instance-state
 * save and restore.
 */
package com.sankuai.meituan.mapsdk.core;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.v4.content.res.ResourcesCompat;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.sankuai.meituan.mapsdk.api.MapViewOptions;
import com.sankuai.meituan.mapsdk.core.annotations.AnnotationManager;
import com.sankuai.meituan.mapsdk.core.interfaces.IMarker;
import com.sankuai.meituan.mapsdk.core.interfaces.OnMapChangedListener;
import com.sankuai.meituan.mapsdk.core.render.egl.GLMapRender;
import com.sankuai.meituan.mapsdk.core.utils.ScreenUtils;
import com.sankuai.meituan.mapsdk.core.widgets.CompassView;
import com.sankuai.meituan.mapsdk.core.widgets.IndoorControlView;
import com.sankuai.meituan.mapsdk.core.widgets.ScaleControlView;
import com.sankuai.meituan.mapsdk.core.widgets.ZoomControlView;
import com.sankuai.meituan.mapsdk.mapcore.utils.BitmapUtils;
import com.sankuai.meituan.mapsdk.maps.CameraUpdateFactory;
import com.sankuai.meituan.mapsdk.maps.interfaces.IUiSettings;
import com.sankuai.meituan.mapsdk.maps.model.BitmapDescriptor;
import com.sankuai.meituan.mapsdk.maps.model.BitmapDescriptorFactory;
import com.sankuai.meituan.mapsdk.maps.model.CameraPosition;
import com.sankuai.meituan.mapsdk.maps.model.LatLng;
import com.sankuai.meituan.mapsdk.maps.model.MarkerOptions;
import com.sankuai.meituan.mapsdk.mtmapadapter.R;

/**
 * 地图控件管理类
 */
public class MapControlsManager implements View.OnClickListener, MapLifecycle, OnMapChangedListener, IndoorControlView.OnIndoorControlListener, ZoomControlView.OnZoomListener, IUiSettings {

    /**
     * Position code used for the zoom control until setZoomPosition is called; code 2 means
     * bottom-right.
     */
    private static final int DEFAULT_GRAVITY_MODE = 2;
    /**
     * FrameLayout gravities that applyLayoutParams writes into each control's layout params.
     * START/END follow the layout direction, while setLogoPosition and setZoomPosition use
     * absolute LEFT/RIGHT.
     */
    private static final int ZOOM_GRAVITY = Gravity.BOTTOM | Gravity.END;
    private static final int INDOOR_GRAVITY = Gravity.BOTTOM | Gravity.START;
    private static final int LOGO_GRAVITY = Gravity.BOTTOM | Gravity.START;
    private static final int SCALE_GRAVITY = Gravity.BOTTOM | Gravity.START;
    private static final int COMPASS_GRAVITY = Gravity.TOP | Gravity.START;
    /**
     * Given to the logo, compass and scale markers in initMarkers so they stack above markers with
     * a lower z index.
     */
    private static final int MARKER_Z_INDEX = 1000000;
    /**
     * Each margin array is ordered left, top, right, bottom, the order applyLayoutParams reads.
     * The arrays are converted from dp once, at class load. The constructor clones them so the
     * setters change only per-instance copies. layoutMarkers reads these static arrays, not those
     * copies.
     */
    private static final int[] ZOOM_MARGINS = {(int) ScreenUtils.dpToPx(9), (int) ScreenUtils.dpToPx(9), (int) ScreenUtils.dpToPx(9), (int) ScreenUtils.dpToPx(9)};
    /**
     * Indoor picker: 9dp from the left and 58dp from the bottom.
     */
    private static final int[] INDOOR_MARGINS = {(int) ScreenUtils.dpToPx(9), 0, 0, (int) ScreenUtils.dpToPx(58)};
    private static final int[] LOGO_MARGINS = {(int) ScreenUtils.dpToPx(9), 0, 0, (int) ScreenUtils.dpToPx(9)};
    private static final int[] COMPASS_MARGINS = {(int) ScreenUtils.dpToPx(9), (int) ScreenUtils.dpToPx(9), (int) ScreenUtils.dpToPx(9), (int) ScreenUtils.dpToPx(9)};
    /**
     * Scale bar: 9dp left and right, 35dp from the bottom.
     */
    private static final int[] SCALE_MARGINS = {(int) ScreenUtils.dpToPx(9), 0, (int) ScreenUtils.dpToPx(9), (int) ScreenUtils.dpToPx(35)};

    private final MapImpl map;
    private final MapViewImpl mapView;
    /**
     * The views are null until initialize finds them. Every setter checks for null, so a setter
     * called earlier only stores its value.
     */
    private ImageView locationView;

    protected IndoorControlView indoorControl;
    //缩放控件容器
    private LinearLayout zoomContainer;
    private ZoomControlView zoomControl;

    private ImageView logoView;
    private ScaleControlView scaleControl;
    private CompassView compassView;
    /**
     * Holds the six gesture switches read through the is*Gestures / is*Enabled getters.
     */
    private final ControlFlags controlFlags;
    /**
     * The markers stay null until initMarkers runs, and stay null for good when the render is not
     * a GLMapRender. Every marker update is guarded by a null check.
     */
    private IMarker logoMarker;
    private IMarker scaleMarker;
    private IMarker compassMarker;
    /**
     * The last non-null drawable passed to setCompassDrawable; applyAllLayouts applies it again.
     */
    private Drawable compassDrawable;
    /**
     * Becomes true once the scale control has been rendered into a bitmap. The scale marker shows
     * only when this and scaleVisible are both true.
     */
    private boolean scaleBitmapReady;

    private int zoomGravityMode = DEFAULT_GRAVITY_MODE;
    // Code 0 (bottom-left) matches LOGO_GRAVITY until setLogoPosition is called.
    private int logoGravityMode = 0;
    /**
     * Size of the current compass icon in pixels, used to centre the compass marker: a 144x144
     * icon with a left margin m lands at x = m + 72.
     */
    private int markerWidth = 144;
    private int markerHeight = 144;

    /**
     * The current gravity and margins of each control. applyAllLayouts and reapplyLayouts apply
     * them, and saveInstanceState stores them.
     */
    private int zoomGravity;
    private int[] zoomMargins;
    private int indoorGravity;
    private int[] indoorMargins;
    private int logoGravity;
    private int[] logoMargins;
    private int scaleGravity;
    private int[] scaleMargins;
    private int compassGravity;
    private int[] compassMargins;

    private boolean isLocked = false;

    /**
     * volatile, so a write on one thread is seen by a read on another.
     */
    private volatile boolean interactive = true;

    // Values set explicitly through the setters; while null, the map view options apply
    private Boolean rotateGesturesSet = null;
    private Boolean scaleControlsSet = null;
    private Boolean scrollGesturesSet = null;
    private Boolean tiltGesturesSet = null;
    private Boolean locationButtonSet = null;
    private Boolean zoomControlsSet = null;
    private Boolean zoomGesturesSet = null;
    private Boolean compassSet = null;

    private Boolean logoGravityModeSet = null;
    private Boolean indoorControlSet = null;

    /**
     * The wanted visibility of each control, kept even while its view is missing. The constructor
     * sets the defaults, and locationButtonVisible starts false.
     */
    private boolean locationButtonVisible;
    private boolean zoomVisible;
    private boolean indoorVisible;
    private boolean logoVisible;
    private boolean compassVisible;
    private boolean scaleVisible;

    /**
     * Stores state only and touches no view. initialize must run before any view or marker exists.
     */
    MapControlsManager(MapImpl map, MapViewImpl mapView) {
        this.map = map;
        this.mapView = mapView;
        this.controlFlags = new ControlFlags();

        this.zoomGravity =ZOOM_GRAVITY;
        // A clone, so that setZoomMargins and the other margin setters never write into the shared
        // static arrays.
        this.zoomMargins = ZOOM_MARGINS.clone() ;

        this.indoorGravity = INDOOR_GRAVITY;
        this.indoorMargins = INDOOR_MARGINS.clone() ;

        this.logoGravity = LOGO_GRAVITY;
        this.logoMargins = LOGO_MARGINS.clone() ;

        this.scaleGravity = SCALE_GRAVITY;
        this.scaleMargins = SCALE_MARGINS.clone() ;

        this.compassGravity = COMPASS_GRAVITY;
        this.compassMargins = COMPASS_MARGINS.clone();

        // By default the zoom, indoor and logo controls are shown, and the compass and scale bar
        // are hidden.
        this.zoomVisible = true;
        this.indoorVisible = true;
        this.logoVisible = true;
        this.compassVisible = false;
        this.scaleVisible = false;
    }

    @Override
    public void initialize(MapViewOptions mapViewOptions) {
        // Looks up the control views in mapView's inflated layout. The casts assume each id
        // belongs to a view of the type cast to.
        zoomContainer = (LinearLayout) mapView.findViewById(R.id.map_zoom_container);
        locationView = (ImageView) mapView.findViewById(R.id.location_iv);
        zoomControl = (ZoomControlView) mapView.findViewById(R.id.map_zoom);
        indoorControl = (IndoorControlView) mapView.findViewById(R.id.indoor_control_view);
        logoView = (ImageView) mapView.findViewById(R.id.logo_view);
        scaleControl = (ScaleControlView) mapView.findViewById(R.id.scale_control_view);
        compassView = (CompassView) mapView.findViewById(R.id.compass_view);


        locationView.setOnClickListener(this);
        zoomControl.setOnZoomListener(this);
        indoorControl.setOnIndoorControlListener(this);
        // The int cast drops any fractional part of the zoom range, so a max zoom of 19.5 becomes
        // 19.
        scaleControl.setMaxZoomLevel((int) (map.getMaxZoomLevel()));
        scaleControl.setMinZoomLevel((int) (map.getMinZoomLevel()));

        // Must come after compassView is found, because setCompassDrawable(null) loads the default
        // icon from compassView's resources.
        initCompass();

        // Options only apply to settings not set explicitly before
        if (mapViewOptions != null) {
            // Each setter also fills its *Set marker, so after initialize every one of these
            // settings counts as set.
            if (rotateGesturesSet == null) {
                setRotateGesturesEnabled(mapViewOptions.isRotateGesturesEnabled());
            }
            if (scaleControlsSet == null) {
                setScaleControlsEnabled(mapViewOptions.isScaleControlsEnabled());
            }
            if (scrollGesturesSet == null) {
                setScrollGesturesEnabled(mapViewOptions.isScrollGesturesEnabled());
            }
            if (tiltGesturesSet == null) {
                setTiltGesturesEnabled(mapViewOptions.isTiltGesturesEnabled());
            }
            if (locationButtonSet == null) {
                setMyLocationButtonEnabled(mapViewOptions.isMyLocationButtonEnabled());
            }
            if (zoomControlsSet == null) {
                setZoomControlsEnabled(mapViewOptions.isZoomControlsEnabled());
            }
            if (zoomGesturesSet == null) {
                setZoomGesturesEnabled(mapViewOptions.isZoomGesturesEnabled());
            }
            if (compassSet == null) {
                setCompassEnabled(mapViewOptions.isCompassEnabled());
            }
            if (indoorControlSet == null) {
                setIndoorControlEnabled(mapViewOptions.isIndoorControlEnabled());
            }
        }
        //应用默认样式
        applyAllLayouts();
        //初始化叠于地图之上的marker
        initMarkers();
    }

    @Override
    public void saveInstanceState(MapMemo outState) {
        // Writes each control's visibility and layout; the interactive flag is stored with the
        // scale control.
        outState.putMyLocationButton(locationButtonVisible);
        outState.putZoomControl(zoomVisible, zoomMargins, zoomGravity);
        outState.putIndoorControl(indoorVisible, indoorMargins, indoorGravity);
        outState.putScaleControl(scaleVisible, scaleMargins, scaleGravity, interactive);
        outState.putLogo(logoVisible, logoMargins, logoGravity);
        outState.putCompass(compassVisible, compassMargins, compassGravity);
    }

    @Override
    public void restoreInstanceState(MapMemo savedInstanceState) {
        // The setters update both the fields and the views. applyLayoutParams receives the memo's
        // margins and gravity directly, so zoomMargins and the other layout fields keep their
        // current values. The next margin setter or reapplyLayouts applies those field values.
        setInteractive(savedInstanceState.interactive);
        setMyLocationButtonEnabled(savedInstanceState.myLocationButtonEnabled);

        setZoomControlsEnabled(savedInstanceState.zoomControlsEnabled);
        applyLayoutParams(zoomContainer, savedInstanceState.zoomMargins, savedInstanceState.zoomGravity);

        setIndoorControlEnabled(savedInstanceState.indoorControlEnabled);
        applyLayoutParams(indoorControl, savedInstanceState.indoorMargins, savedInstanceState.indoorGravity);

        setLogoEnabled(savedInstanceState.logoEnabled);
        applyLayoutParams(logoView, savedInstanceState.logoMargins, savedInstanceState.logoGravity);

        setScaleControlsEnabled(savedInstanceState.scaleControlsEnabled);
        applyLayoutParams(scaleControl, savedInstanceState.scaleMargins, savedInstanceState.scaleGravity);


        // Resets the compass to the default icon and attaches its click listener again before its
        // visibility is restored.
        initCompass();
        setCompassEnabled(savedInstanceState.compassEnabled);
        applyLayoutParams(compassView, savedInstanceState.compassMargins, savedInstanceState.compassGravity);
        // Turns the compass to the bearing of the camera position saved in the memo.
        compassView.updateBearing(savedInstanceState.getCameraPosition().bearing);
    }

    /**
     * Passing null makes setCompassDrawable load the default icon resource, so any custom compass
     * image is replaced.
     */
    private void initCompass() {
        setCompassDrawable(null);
        compassView.setOnClickListener(createCompassClickListener());
    }

    /**
     * 应用默认控件的样式
     */
    private void applyAllLayouts() {
        // Pushes each stored visibility and layout onto the views. Each setter also marks its *Set
        // field.
        setMyLocationButtonEnabled(locationButtonVisible);
        setZoomControlsEnabled(zoomVisible);
        applyLayoutParams(zoomContainer, zoomMargins, zoomGravity);

        setIndoorControlEnabled(indoorVisible);
        applyLayoutParams(indoorControl, indoorMargins, indoorGravity);

        setLogoEnabled(logoVisible);
        applyLayoutParams(logoView, logoMargins, logoGravity);

        setScaleControlsEnabled(scaleVisible);
        applyLayoutParams(scaleControl, scaleMargins, scaleGravity);
        setCompassEnabled(compassVisible);
        // A null compassDrawable, meaning no custom image was ever set, loads the default icon
        // instead.
        setCompassDrawable(compassDrawable);
        applyLayoutParams(compassView, compassMargins, compassGravity);
    }

    public boolean isLogoVisible() {
        return logoVisible;
    }

    @Override
    public void setLogoEnabled(boolean visible) {
        this.logoVisible = visible;
        if (logoView != null) {
            logoView.setVisibility(logoVisible ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void setLogoPositionWithMargin(int pos, int top, int bottom, int left, int right) {
        setLogoPosition(pos);
        setLogoMargins(left, top, right, bottom);
    }

    @Override
    public void setLogoPosition(int position) {
        int newGravity = Gravity.BOTTOM | Gravity.RIGHT;
        switch (position) {
            case 0:
                newGravity = Gravity.BOTTOM | Gravity.LEFT;
                break;
            case 1:
                newGravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
                break;
            case 3:
                newGravity = Gravity.TOP | Gravity.LEFT;
                break;
            case 4:
                newGravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
                break;
            case 5:
                newGravity = Gravity.TOP | Gravity.RIGHT;
                break;
            default:
                break;
        }
        this.logoGravityMode = position;
        logoGravityModeSet = true;
        this.logoGravity = newGravity;
        if (logoView != null) {
            applyLayoutParams(logoView, logoMargins, logoGravity);
        }
    }

    /**
     * Writes into this instance's margin array. If the view does not exist yet, applyAllLayouts
     * applies the margins during initialize.
     */
    public void setLogoMargins(int left, int top, int right, int bottom) {
        logoMargins[0] = left;
        logoMargins[1] = top;
        logoMargins[2] = right;
        logoMargins[3] = bottom;
        if (logoView != null) {
            applyLayoutParams(logoView, logoMargins, logoGravity);
        }
    }


    @Override
    public void setMyLocationButtonEnabled(boolean visible) {
        // The my-location button is hidden with GONE, so it takes no space in the layout.
        this.locationButtonSet = visible;
        this.locationButtonVisible = visible;
        if (this.locationView != null) {
            this.locationView.setVisibility(locationButtonVisible ? View.VISIBLE :View.GONE);
        }
    }


    @Override
    public boolean isMyLocationButtonEnabled() {
        return locationButtonVisible;
    }

    @Override
    public void setZoomPosition(int pos) {
        int newGravity = Gravity.BOTTOM | Gravity.RIGHT;
        switch (pos) {
            case 1:
                newGravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;
                break;
            default:
                break;
        }
        this.zoomGravityMode = pos;
        setZoomGravity(newGravity);
    }

    @Override
    public int getZoomPosition() {
        return zoomGravityMode;
    }

    public boolean isZoomVisible() {
        return zoomVisible;
    }

    @Override
    public void setZoomControlsEnabled(boolean visible) {
        this.zoomControlsSet = visible;
        this.zoomVisible = visible;
        if (this.zoomControl != null) {
            this.zoomControl.setEnabled(visible);
        }
    }

    /**
     * Repositions the container that holds the zoom buttons, not the ZoomControlView itself.
     */
    public void setZoomGravity(int gravity) {
        zoomGravity = gravity;
        if (zoomContainer != null) {
            applyLayoutParams(zoomContainer, zoomMargins, zoomGravity);
        }
    }

    public void setZoomMargins(int left, int top, int right, int bottom) {
        zoomMargins[0] = left;
        zoomMargins[1] = top;
        zoomMargins[2] = right;
        zoomMargins[3] = bottom;
        if (zoomContainer != null) {
            applyLayoutParams(zoomContainer, zoomMargins, zoomGravity);
        }
    }

    public boolean isIndoorVisible() {
        return indoorVisible;
    }

    @Override
    public void setIndoorControlEnabled(boolean visible) {
        indoorControlSet = visible;
        this.indoorVisible = visible;
        if (indoorControl != null) {
            indoorControl.setEnable(indoorVisible);
        }
    }

    public void setIndoorGravity(int gravity) {
        indoorGravity = gravity;
        if (indoorControl != null) {
            applyLayoutParams(indoorControl, indoorMargins, indoorGravity);
        }
    }

    public void setIndoorMargins(int left, int top, int right, int bottom) {
        indoorMargins[0] = left;
        indoorMargins[1] = top;
        indoorMargins[2] = right;
        indoorMargins[3] = bottom;
        if (indoorControl != null) {
            applyLayoutParams(indoorControl, indoorMargins, indoorGravity);
        }
    }


    @Override
    public boolean isCompassEnabled() {
        return compassVisible;
    }

    @Override
    public void setCompassEnabled(boolean visible) {
        this.compassSet = visible;
        this.compassVisible = visible;
        if (compassView != null) {
            compassView.setEnabled(compassVisible);
        }
        if (compassMarker != null) {
            compassMarker.setVisible(compassVisible);
        }
    }

    /**
     * A null drawable loads the default compass icon from compassView's resources and recurses
     * with it, so compassView must be non-null on that path.
     */
    public void setCompassDrawable(Drawable drawable) {
        if (drawable!=null){
            this.compassDrawable = drawable;
            if (compassView != null) {
                compassView.setCompassImage(drawable);
            }
            if (compassMarker != null) {
                // The marker size is taken from the new bitmap, and the marker is re-centred. For
                // a 100x80 bitmap it goes to (COMPASS_MARGINS[0] + 50, COMPASS_MARGINS[1] + 40).
                Bitmap bitmap = BitmapUtils.drawableToBitmap(drawable);
                markerWidth = bitmap.getWidth();
                markerHeight = bitmap.getHeight();
                compassMarker.setIcon(BitmapDescriptorFactory.fromBitmap(bitmap));
                compassMarker.setPositionByPixels(COMPASS_MARGINS[0] + markerWidth / 2, COMPASS_MARGINS[1] + markerHeight / 2);
            }
        }else {
            setCompassDrawable(ResourcesCompat.getDrawable(compassView.getResources(), R.drawable.mtmapsdk_compass_icon, null));
        }

    }

    /**
     * Changes only the view's layout; the compass marker keeps its pixel position.
     */
    public void setCompassGravity(int gravity) {
        this.compassGravity = gravity;
        if (compassView != null) {
            applyLayoutParams(compassView, compassMargins, this.compassGravity);
        }
    }

    public void setCompassMargins(int left, int top, int right, int bottom) {
        compassMargins[0] = left;
        compassMargins[1] = top;
        compassMargins[2] = right;
        compassMargins[3] = bottom;
        if (compassView != null) {
            applyLayoutParams(compassView, compassMargins, compassGravity);
        }
    }

    @Override
    public boolean isScaleControlsEnabled(){
        return scaleVisible;
    }

    @Override
    public void setScaleControlsEnabled(boolean visible) {
        scaleControlsSet = visible;
        this.scaleVisible = visible;
        if (scaleControl != null) {
            scaleControl.setVisibility(scaleVisible ? View.VISIBLE : View.GONE);
        }
        if (scaleMarker != null) {
            scaleMarker.setVisible(scaleVisible && scaleBitmapReady);

        }

    }
    @Override
    public int getLogoPosition() {
        return logoGravityMode;
    }

    /**
     * Moves the scale view only; layoutMarkers places the scale marker from the static margins.
     */
    public void setScaleGravity(int gravity) {
        scaleGravity = gravity;
        if (scaleControl != null) {
            applyLayoutParams(scaleControl, scaleMargins, scaleGravity);
        }

    }

    public boolean isInteractive() {
        return interactive;
    }

    @Override
    public void setInteractive(boolean interactive) {
        this.interactive = interactive;
    }

    @Override
    public void setScaleViewPosition(int aPosition) {
        int newGravity = Gravity.BOTTOM | Gravity.START;
        switch (aPosition) {
            case 1:
                newGravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
                break;
            case 2:
                newGravity = Gravity.BOTTOM | Gravity.END;
                break;
            default:
                break;
        }
        setScaleGravity(newGravity);
    }

    @Override
    public void setScaleViewPositionWithMargin(int gravity, int top, int bottom, int left, int right) {
        setScaleViewPosition(gravity);
        setScaleMargins(left,top,right,bottom);
    }
    public void setScaleMargins(int left, int top, int right, int bottom) {
        scaleMargins[0] = left;
        scaleMargins[1] = top;
        scaleMargins[2] = right;
        scaleMargins[3] = bottom;
        if (scaleControl != null) {
            applyLayoutParams(scaleControl, scaleMargins, scaleGravity);
        }
    }

    /**
     * Returns early while the compass view is disabled, so the marker is not rotated either. The
     * bearing is negated to turn the compass against the camera: a camera bearing of 30 gives -30.
     */
    private void updateCompass(@NonNull final CameraPosition cameraPosition) {

        if (!compassView.isEnabled()) {
            return;
        }

        final double bearing = -cameraPosition.bearing;
        // The view and the marker below always get the angle.
        compassView.updateBearing(bearing);

        if (compassMarker != null) {
            compassMarker.setRotateAngle((float) bearing);
        }
    }


    /**
     * 初始化logo、scale、compass，使用marker覆盖在地图之上
     */
    public void initMarkers() {

        if (!(mapView.getMapRender() instanceof GLMapRender)) {
            return;
        }
        final int surfaceWidth = ((GLMapRender) mapView.getMapRender()).getSurfaceWidth();
        final int surfaceHeight = ((GLMapRender) mapView.getMapRender()).getSurfaceHeight();

        final AnnotationManager annotationManager = map.getAnnotationManager();
        //添加地图上的logo
        logoMarker = annotationManager.addMarker(new MarkerOptions()
                .position(new LatLng(83, 0))
                .zIndex(MARKER_Z_INDEX)
                .level(2)
                .anchor(0, 1)
                .clickable(false)
                .infoWindowEnable(false)
                .useSharedLayer(false)
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.mtmapsdk_map_logo))
        );

        // The compass size comes from the default resource, since the marker is created with that
        // icon.
        BitmapDescriptor compassDescriptor = BitmapDescriptorFactory.fromResource(R.drawable.mtmapsdk_compass_icon);
        markerWidth = compassDescriptor.getWidth();
        markerHeight = compassDescriptor.getHeight();

        //添加地图上的指南针
        compassMarker = annotationManager.addMarker(new MarkerOptions()
                .position(new LatLng(83, 0))
                .zIndex(MARKER_Z_INDEX)
                .level(2)
                .anchor(0.5f, 0.5f)
                .useSharedLayer(false)
                .infoWindowEnable(false)
                .visible(compassVisible)
                .icon(compassDescriptor));
        //添加地图上的scalebar
        BitmapDescriptor scaleDescriptor = null;
        // When the scale view yields no bitmap, the marker is created with a null icon and hidden.
        // The first onMapChanged that gets a bitmap sets the icon and shows the marker.
        if (scaleControl != null) {
            Bitmap scaleBitmap = BitmapUtils.viewToBitmap(scaleControl);
            if (scaleBitmap != null) {
                scaleDescriptor = BitmapDescriptorFactory.fromBitmap(scaleBitmap);
                scaleBitmapReady = true;
             } 
        } 
        scaleMarker = annotationManager.addMarker(new MarkerOptions()
                .position(new LatLng(83, 0))
                .zIndex(MARKER_Z_INDEX)
                .level(2)
                .anchor(0, 1)
                .infoWindowEnable(false)
                .useSharedLayer(false)
                .clickable(false)
                .visible(scaleVisible && scaleBitmapReady)
                .icon(scaleDescriptor)
        );
        // Positions the new markers against the current GL surface size.
        layoutMarkers(surfaceWidth, surfaceHeight, 0, 0);
    }

    /**
     * The logo and scale marker y values count up from the surface bottom. With aHeight 1000 and a
     * bottom margin of 27px the logo sits at y = 973. The compass is placed from the top-left
     * margins plus half its size.
     */
    public void layoutMarkers(int aWidth, int aHeight, int left, int top) {
        if (logoMarker != null) {
            logoMarker.setPositionByPixels(LOGO_MARGINS[0], aHeight - LOGO_MARGINS[3]);
        }
        if (compassMarker != null) {
            compassMarker.setPositionByPixels(COMPASS_MARGINS[0] + markerWidth / 2, COMPASS_MARGINS[1] + markerHeight / 2);
        }

        if (scaleMarker != null) {
            scaleMarker.setPositionByPixels(SCALE_MARGINS[0], aHeight - SCALE_MARGINS[3]);
        }

    }

    /**
     * Pinch and double-tap are not separate IUiSettings options. setZoomGesturesEnabled switches
     * them together with zoom.
     */
    public boolean isPinchEnabled() {
        return controlFlags.pinchGestures;
    }

    public void setPinchEnabled(boolean enabled) {
        controlFlags.pinchGestures = enabled;
    }

    public boolean isDoubleTapEnabled() {
        return controlFlags.doubleTapGestures;
    }

    public void setDoubleTapEnabled(boolean enabled) {
        controlFlags.doubleTapGestures = enabled;
    }

    @Override
    public boolean isRotateGesturesEnabled() {
        return controlFlags.rotateGestures;
    }

    @Override
    public void setRotateGesturesEnabled(boolean enabled) {
        rotateGesturesSet = enabled;
        controlFlags.rotateGestures = enabled;
    }

    @Override
    public boolean isScrollGesturesEnabled() {
        return controlFlags.scrollGestures;
    }

    @Override
    public void setScrollGesturesEnabled(boolean enabled) {
        scrollGesturesSet = enabled;
        controlFlags.scrollGestures = enabled;
    }

    @Override
    public boolean isTiltGesturesEnabled() {
        return controlFlags.tiltGestures;
    }

    @Override
    public void setTiltGesturesEnabled(boolean enabled) {
        tiltGesturesSet = enabled;
        controlFlags.tiltGestures = enabled;
    }

    @Override
    public boolean isZoomGesturesEnabled() {
        return controlFlags.zoomGestures;
    }

    /**
     * Also switches pinch and double-tap, so disabling zoom gestures turns off all three.
     */
    @Override
    public void setZoomGesturesEnabled(boolean enabled) {
        zoomGesturesSet = enabled;
        controlFlags.zoomGestures = enabled;
        setPinchEnabled(enabled);
        setDoubleTapEnabled(enabled);
    }

    @Override
    public boolean isAllGesturesEnabled() {
        return controlFlags.allEnabled();
    }

    @Override
    public void setAllGesturesEnabled(boolean enabled) {
        controlFlags.setAll(enabled);
    }

    @Override
    public void onZoomIn() {
        float centerX = mapView.getWidth() / 2.0f;
        float centerY = mapView.getHeight() / 2.0f;
        if (mapView.getRenderEngine().getZoomCenter() != null) {
            centerX = mapView.getRenderEngine().getZoomCenter().x;
            centerY = mapView.getRenderEngine().getZoomCenter().y;
        }

        map.getCameraController().zoomInAt(centerX, centerY);
    }

    @Override
    public void onZoomOut() {
        float centerX = mapView.getWidth() / 2.0f;
        float centerY = mapView.getHeight() / 2.0f;
        if (mapView.getRenderEngine().getZoomCenter() != null) {
            centerX = mapView.getRenderEngine().getZoomCenter().x;
            centerY = mapView.getRenderEngine().getZoomCenter().y;
        }
        map.getCameraController().zoomOutAt(centerX, centerY);
    }

    /**
     * Assumes the view's parent is a FrameLayout, because the params cast needs
     * FrameLayout.LayoutParams. setLayoutParams asks for a new layout so the change takes effect.
     */
    private void applyLayoutParams(View view, int[] margins, int gravity) {
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) view.getLayoutParams();
        params.gravity = gravity;
        params.leftMargin = margins[0];
        params.topMargin = margins[1];
        params.rightMargin = margins[2];
        params.bottomMargin = margins[3];
        view.setLayoutParams(params);
    }

    @Override
    public void onMapChanged(int onCanceled, final CameraPosition position) {
        if (onCanceled == 5 || onCanceled == 4) {
            mapView.postToMainThread(null, new Runnable() {

                @Override
                public void run() {
                    // Meters per pixel is computed at the camera's own latitude.
                    double scale = ((ProjectionImpl) map.getProjection().getIProjection()).getMetersPerPixel(position.target.latitude, position.zoom);
                    // The scale view is redrawn first so that the bitmap captured below shows the
                    // new scale.
                    scaleControl.updateScale((float) scale, position.zoom);
                    // The scale view is copied into a fresh marker icon after every change, and
                    // the marker is shown once that succeeds.
                    if (scaleMarker != null && scaleVisible) {
                        Bitmap scaleBitmap = BitmapUtils.viewToBitmap(scaleControl);
                        if (scaleBitmap != null) {
                            BitmapDescriptor scaleDescriptor = BitmapDescriptorFactory.fromBitmap(scaleBitmap);
                            scaleMarker.setIcon(scaleDescriptor);
                            if (!scaleMarker.isVisible()) {
                                scaleMarker.setVisible(true);
                            }
                            scaleBitmapReady = true;
                        }
                    } else {
                        // With no marker, or with the scale hidden, the flag falls back to false.
                        // setScaleControlsEnabled(true) then keeps the marker hidden until the
                        // next camera change draws a bitmap.
                        scaleBitmapReady = false;
                    }
                    // Runs after the scale update, inside the same main-thread task.
                    updateCompass(position);
                }
            });
        }
    }

    /**
     * Applies the stored layouts again to the zoom container, logo and scale view only; the indoor
     * picker and compass are left alone.
     */
    void reapplyLayouts() {
        applyLayoutParams(zoomContainer, zoomMargins, zoomGravity);
        applyLayoutParams(logoView, logoMargins, logoGravity);
        applyLayoutParams(scaleControl, scaleMargins, scaleGravity);

    }

    /**
     * Tapping the compass animates the camera back to bearing 0 and tilt 0 over 300. Nothing
     * happens when the map has no camera position.
     */
    private View.OnClickListener createCompassClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CameraPosition position = map.getCameraPosition();
                if (position != null) {
                    CameraPosition cameraPosition = new CameraPosition.Builder(position).bearing(0)
                            .tilt(0).build();
                    map.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition), 300, null);
                }
            }
        };
    }

    @Override
    public void onClick(View view) {
        if (view == locationView) {
            map.onMyLocationButtonClick();
        }
    }

    @Override
    public void onIndoorFloorSelected(final long bid, final String bName, final int fid) {
        map.setIndoorFloor(Long.toString(bid), bName, fid);
    }

    /**
     * The gesture switches, all on by default. They are plain fields with no synchronization.
     */
    private class ControlFlags {
        boolean zoomGestures = true;
        boolean scrollGestures = true;
        boolean tiltGestures = true;
        boolean pinchGestures = true;
        boolean rotateGestures = true;
        boolean doubleTapGestures = true;
        boolean allEnabled(){
            return zoomGestures&&scrollGestures&&tiltGestures&&pinchGestures&&rotateGestures&&doubleTapGestures;
        }
        void setAll(boolean enabled){
            zoomGestures = enabled;
            scrollGestures = enabled;
            tiltGestures = enabled;
            rotateGestures = enabled;
            pinchGestures = enabled;
            doubleTapGestures = enabled;
        }
    }
}
