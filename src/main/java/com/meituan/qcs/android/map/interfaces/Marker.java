/*
 * Adds to Overlay the position, icon, info window, rotation, animation, selection and z-index
 * operations each map SDK adapter implements. Unlike Circle, Polygon and Polyline it gives no
 * default getOriginalObj; BaseMarker supplies one from its native object. MarkerKeeper indexes
 * markers by that object on add and looks it up again on remove, so it has to stay the same while
 * the marker is on the map, or removeMarker misses the entry.
 */
package com.meituan.qcs.android.map.interfaces;

import com.meituan.qcs.android.map.model.LatLng;
import com.meituan.qcs.android.map.model.animation.Animation;

/**
 * A marker on the map.
 */
public interface Marker extends Overlay {
    /** Gives the icon for a rotate angle. */
    interface IRotateIconInterceptor {
        BitmapDescriptor getIconByRotateAngle(float rotateAngle);
    }

    void setObject(Object object);

    Object getObject();

    LatLng getPosition();

    void setPosition(LatLng position);

    void setPositionByPixels(int x, int y);

    String getTitle();

    void setTitle(String title);

    String getSnippet();

    void setSnippet(String snippet);

    BitmapDescriptor getIcon();

    void setIcon(BitmapDescriptor icon);

    void setAnchor(float anchorU, float anchorV);

    float getAnchorU();

    float getAnchorV();

    boolean isDraggable();

    void setDraggable(boolean draggable);

    void showInfoWindow();

    void toggleInfoWindow();

    void hideInfoWindow();

    boolean isInfoWindowShown();

    int getInfoWindowOffsetY();

    void setInfoWindowEnable(boolean enable);

    boolean isInfoWindowEnable();

    boolean isVisible();

    void setVisible(boolean visible);

    void setRotateAngle(float rotateAngle);

    float getRotateAngle();

    void setRotateIconInterceptor(IRotateIconInterceptor interceptor);

    void removeRotateIconInterceptor();

    void removeFromMap();

    void startAnimation(Animation animation);

    float getZIndex();

    void setZIndex(float zIndex);

    void setClickable(boolean clickable);

    void setSelect(boolean isSelect);

    boolean isSelect();

    boolean isSameMarker(Object other);

    int markerHashCode();
}
