/*
 * Adapts an SDK marker to the app's BaseMarker contract. Most calls are forwarded directly, while
 * positions, icons, animations and rotate-icon callbacks are converted between app and SDK types.
 * remove takes the adapter out of the MarkerKeeper, detaches the SDK marker and reports the
 * removal; removeFromMap only detaches the marker. Icon changes are posted to a main-thread
 * Handler, so they take effect asynchronously after setIcon returns. isSameMarker and
 * markerHashCode both take their identity from the wrapped SDK marker.
 */
package com.meituan.qcs.android.map.meituanadapter.mapsdk;

import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.meituan.qcs.android.map.business.LBSReporter;
import com.meituan.qcs.android.map.business.MarkerKeeper;
import com.meituan.qcs.android.map.interfaces.BitmapDescriptor;
import com.meituan.qcs.android.map.model.BaseMarker;
import com.meituan.qcs.android.map.model.LatLng;
import com.meituan.qcs.android.map.model.MarkerOptions;
import com.meituan.qcs.android.map.model.animation.Animation;
import com.sankuai.meituan.mapsdk.maps.interfaces.p;
import com.sankuai.meituan.mapsdk.maps.model.BitmapDescriptorFactory;
import com.sankuai.meituan.mapsdk.maps.model.Marker;

class MarkerAdapter extends BaseMarker {
    private Marker marker;
    private MeituanMapImpl mapImpl;
    private MarkerKeeper<com.sankuai.meituan.mapsdk.maps.model.Marker> markerKeeper;
    private Handler handler;

    MarkerAdapter(MeituanMapImpl mapImpl, @NonNull com.sankuai.meituan.mapsdk.maps.model.Marker marker,
                  @NonNull MarkerKeeper<com.sankuai.meituan.mapsdk.maps.model.Marker> markerKeeper, MarkerOptions markerOptions) {
        super(null);//手动设置null
        this.mapImpl = mapImpl;
        this.marker = marker;
        this.markerKeeper = markerKeeper;
        // Bound to the main looper, so posted icon updates run on the UI thread whichever thread
        // calls setIcon.
        handler = new Handler(Looper.getMainLooper());
    }

    /**
     * Returns the same SDK marker as getNativeMarker, typed as Object.
     */
    public Object getNativeObject() {
        return getNativeMarker();
    }

    @Override
    public void remove() {
        // Order: unregister from the keeper, detach the SDK marker, then report; the keeper and
        // the reporter both receive this adapter.
        markerKeeper.removeMarker(this);
        marker.remove();
        LBSReporter.removeMarker(MeituanMapImpl.getReportProvider(mapImpl.getMapType()), this, mapImpl.getPlatform());
    }

    @Override
    public void setObject(Object object) {
        marker.setObject(object);
    }

    @Override
    public Object getObject() {
        return marker.getObject();
    }

    @Override
    public String getId() {
        return marker.getId();
    }

    @Override
    public LatLng getPosition() {
        return MapTypeConverter.toQcsLatLng(marker.getPosition());
    }

    @Override
    public void setPosition(@NonNull LatLng position) {
        marker.setPosition(MapTypeConverter.toSdkLatLng(position));
    }

    @Override
    public String getTitle() {
        return marker.getTitle();
    }

    @Override
    public void setTitle(@NonNull String title) {
        marker.setTitle(title);
    }

    @Override
    public String getSnippet() {
        return marker.getSnippet();
    }

    @Override
    public void setSnippet(@NonNull String snippet) {
        marker.setSnippet(snippet);
    }

    @Override
    public void setIcon(@NonNull final BitmapDescriptor icon) {
        // A null icon returns early and leaves the current icon unchanged.
        if (icon == null) return;
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Runs later on the main thread. The bitmap is fetched with a null context, which
                // BitmapDescriptorAdapter.getBitmap ignores, and is rewrapped through
                // BitmapDescriptorFactory.fromBitmap.
                com.sankuai.meituan.mapsdk.maps.model.BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory.fromBitmap(icon.getBitmap(null));
                marker.setIcon(bitmapDescriptor);
            }
        });
    }

    @Override
    public void setAnchor(float anchorU, float anchorV) {
        marker.setAnchor(anchorU, anchorV);
    }


    @Override
    public boolean isDraggable() {
        return marker.isDraggable();
    }

    @Override
    public void setDraggable(boolean draggable) {
        marker.setDraggable(draggable);
    }

    @Override
    public void showInfoWindow() {
        // A hidden window is shown. A window already showing is refreshed instead, and only that
        // refresh path reports through LBSReporter.
        if (!isInfoWindowShown()) {
            marker.showInfoWindow();
        } else {
            marker.refreshInfoWindow();
            LBSReporter.showInfoWindow(MeituanMapImpl.getReportProvider(mapImpl.getMapType()), this, mapImpl.getPlatform());
        }
    }

    @Override
    public void toggleInfoWindow() {
        // Hides a window already shown, otherwise shows it.
        if (isInfoWindowShown()) {
            hideInfoWindow();
        } else {
            showInfoWindow();
        }
    }

    @Override
    public void hideInfoWindow() {
        marker.hideInfoWindow();
    }

    @Override
    public boolean isInfoWindowShown() {
        return marker.isInfoWindowShown();
    }

    @Override
    public boolean isVisible() {
        return marker.isVisible();
    }

    @Override
    public void setVisible(boolean visible) {
        marker.setVisible(visible);
    }

    @Override
    public void setRotateAngle(float rotateAngle) {
        marker.setRotateAngle(rotateAngle);
    }

    @Override
    public float getRotateAngle() {
        return marker.getRotateAngle();
    }

    @Override
    public void removeFromMap() {
        // Unlike remove, this only detaches the SDK marker: the keeper still holds the adapter and
        // no removal is reported.
        marker.remove();
    }

    @Override
    public void startAnimation(Animation anim) {
        // A null animation or an unhandled type converts to null and is ignored without error.
        com.sankuai.meituan.mapsdk.maps.model.animation.Animation mtAnimation = AnimationConverter.convert(anim);
        if (mtAnimation != null) {
            marker.startAnimation(mtAnimation);
        }
    }

    @Override
    public float getZIndex() {
        return marker.getZIndex();
    }

    @Override
    public void setZIndex(float zIndex) {
        marker.setZIndex(zIndex);
    }

    @Override
    public void setPositionByPixels(int x, int y) {
        marker.setPositionByPixels(x, y);
    }

    @Override
    public void setClickable(boolean clickable) {
        marker.setClickable(clickable);
    }

    @Override
    public void setInfoWindowEnable(boolean enable) {
        marker.setInfoWindowEnable(enable);
    }

    @Override
    public boolean isInfoWindowEnable() {
        return marker.isInfoWindowEnable();
    }

    @Override
    public void setRotateIconInterceptor(final com.meituan.qcs.android.map.interfaces.Marker.IRotateIconInterceptor iRotateIconInterceptor) {
        // Null clears the SDK interceptor instead of wrapping a null.
        if (iRotateIconInterceptor == null) {
            marker.setRotateIconInterceptor(null);
            return;
        }
        // Each call of the wrapper's a(rotateAngle) asks the app interceptor for the icon at that
        // angle and converts it to an SDK descriptor through MapTypeConverter.
        marker.setRotateIconInterceptor(new p.a_2() {
            @Override
            public com.sankuai.meituan.mapsdk.maps.model.BitmapDescriptor a(float rotateAngle) {
                return MapTypeConverter.toSdkBitmapDescriptor(iRotateIconInterceptor.getIconByRotateAngle(rotateAngle));
            }
        });
    }

    @Override
    public void removeRotateIconInterceptor() {
        marker.removeRotateIconInterceptor();
    }

    @Override
    public int getInfoWindowOffsetY() {
        return marker.getInfoWindowOffsetY();
    }

    @Override
    public float getAnchorU() {
        return marker.getAnchorU();
    }

    @Override
    public float getAnchorV() {
        return marker.getAnchorV();
    }

    @Nullable
    @Override
    public BitmapDescriptor getIcon() {
        // Converted back to the app's descriptor type; the result is @Nullable, so callers must
        // handle null.
        return MapTypeConverter.toQcsBitmapDescriptor(marker.getIcon());
    }

    @Override
    public void setSelect(boolean isSelect) {
        marker.setSelect(isSelect);
    }

    @Override
    public boolean isSelect() {
        return marker.isSelect();
    }

    @Override
    public boolean isSameMarker(Object obj) {
        // Adapters match when they wrap equal SDK markers, so two different wrappers of one marker
        // count as the same; markerHashCode uses the same marker.
        if (this == obj) return true;
        if (obj == null || getClass() != obj.getClass()) return false;

        MarkerAdapter that = (MarkerAdapter) obj;

        return marker.equals(that.marker);
    }

    @Override
    public int markerHashCode() {
        return marker.hashCode();
    }

    public Marker getNativeMarker(){
        return marker;
    }
}
