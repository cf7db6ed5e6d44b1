/*
 * Holds a marker's coordinate, icon child and callout child until the map attaches it, then owns
 * the map-SDK Marker it creates. Children are picked up as they are added. An icon child sets the
 * icon at once if the Marker exists; otherwise attachToMap reads it. A callout child is only
 * remembered. Coordinate and icon changes after attach go straight to the Marker. Detach removes
 * the Marker and clears the reference, so later updates do nothing until the next attach.
 */
package com.meituan.android.mrn.component.map.view.childview;

import android.content.Context;
import android.view.View;

import com.facebook.react.views.view.ReactViewGroup;
import com.sankuai.meituan.mapsdk.maps.MTMap;
import com.sankuai.meituan.mapsdk.maps.interfaces.MapFeature;
import com.sankuai.meituan.mapsdk.maps.model.BitmapDescriptorFactory;
import com.sankuai.meituan.mapsdk.maps.model.LatLng;
import com.sankuai.meituan.mapsdk.maps.model.Marker;
import com.sankuai.meituan.mapsdk.maps.model.MarkerOptions;

/**
 * A marker of the MRN map: its icon is drawn from its icon child view (MRNMarkerIconView), its callout is its
 * MRNCalloutView child.
 */
public class MRNMarkerView extends ReactViewGroup implements MRNMapChild {
    private LatLng coordinate;
    private MRNMarkerIconView iconView;
    private MRNCalloutView calloutView;
    private Marker marker;

    public MRNMarkerView(Context context) {
        super(context);
    }

    public void setCoordinate(double latitude, double longitude) {
        coordinate = new LatLng(latitude, longitude);
        // Before attach only the field changes, and attachToMap later uses it as the position.
        if (marker != null) {
            marker.setPosition(coordinate);
        }
    }

    @Override
    public void addView(View child, int index) {
        super.addView(child, index);
        if (child instanceof MRNMarkerIconView) {
            iconView = (MRNMarkerIconView) child;
            // Links the icon child back to this marker.
            iconView.setParentMarker(this);
            updateIcon();
        } else if (child instanceof MRNCalloutView) {
            calloutView = (MRNCalloutView) child;
            calloutView.setParentMarker(this);
        }
    }

    @Override
    public void attachToMap(MTMap map) {
        MarkerOptions options = new MarkerOptions().position(coordinate);
        if (iconView != null) {
            options.icon(BitmapDescriptorFactory.fromBitmap(iconView.getMarkerIcon()));
        }
        // getFeature returns this Marker, and McManager compares it with tapped markers to find
        // the view.
        marker = map.addMarker(options);
    }

    @Override
    public void detachFromMap(MTMap map) {
        if (marker != null) {
            marker.remove();
            marker = null;
        }
    }

    @Override
    public MapFeature getFeature() {
        return marker;
    }

    /** The icon view's current picture becomes the marker's icon. */
    public void updateIcon() {
        if (marker != null && iconView != null) {
            marker.setIcon(BitmapDescriptorFactory.fromBitmap(iconView.getMarkerIcon()));
        }
    }

    /** The callout of a shown info window is shown again with its new content. */
    public void updateCallout() {
        // Only an info window that is open is refreshed.
        if (marker != null && calloutView != null && marker.isInfoWindowShown()) {
            marker.refreshInfoWindow();
        }
    }

    public MRNCalloutView getCalloutView() {
        return calloutView;
    }
}
