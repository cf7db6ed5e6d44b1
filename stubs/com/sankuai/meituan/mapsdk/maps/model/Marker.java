// Stand-in for the in-house map SDK (outside code: a map engine and renderer, not rebuilt; state kept, nothing drawn).
// A marker on the map: what it was made from and what was set since.
package com.sankuai.meituan.mapsdk.maps.model;

import com.sankuai.meituan.mapsdk.maps.MTMap;
import com.sankuai.meituan.mapsdk.maps.interfaces.MapFeature;
import com.sankuai.meituan.mapsdk.maps.interfaces.m;
import com.sankuai.meituan.mapsdk.maps.interfaces.p;
import com.sankuai.meituan.mapsdk.maps.model.animation.Animation;

import java.util.Collections;
import java.util.List;

public class Marker implements m, MapFeature {
    private final MTMap map;
    private final String id;
    private LatLng position;
    private String title;
    private String snippet;
    private BitmapDescriptor icon;
    private float anchorU;
    private float anchorV;
    private boolean draggable;
    private boolean visible;
    private float zIndex;
    private int infoWindowOffsetY;
    private boolean infoWindowEnable;
    private boolean infoWindowShown;
    private boolean select;
    private float rotateAngle;
    private boolean clickable = true;
    private Object object;
    private p.a_2 rotateIconInterceptor;

    public Marker(MTMap map, String id, MarkerOptions options) {
        this.map = map;
        this.id = id;
        position = options.getPosition();
        title = options.getTitle();
        snippet = options.getSnippet();
        icon = options.getIcon();
        anchorU = options.getAnchorU();
        anchorV = options.getAnchorV();
        draggable = options.isDraggable();
        visible = options.isVisible();
        zIndex = options.getZIndex();
        infoWindowOffsetY = options.getInfoWindowOffsetY();
        infoWindowEnable = options.isInfoWindowEnable();
        select = options.isSelect();
        rotateAngle = options.getRotateAngle();
    }

    public void remove() {
        map.removeElement(this);
    }

    public String getId() {
        return id;
    }

    public void setObject(Object object) {
        this.object = object;
    }

    public Object getObject() {
        return object;
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        this.position = position;
    }

    /** Screen pixels: the map's projection turns them into a position. */
    public void setPositionByPixels(int x, int y) {
        position = map.getProjection().fromScreenLocation(new android.graphics.Point(x, y));
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSnippet() {
        return snippet;
    }

    public void setSnippet(String snippet) {
        this.snippet = snippet;
    }

    public BitmapDescriptor getIcon() {
        return icon;
    }

    public void setIcon(BitmapDescriptor icon) {
        this.icon = icon;
    }

    public void setAnchor(float u, float v) {
        anchorU = u;
        anchorV = v;
    }

    public float getAnchorU() {
        return anchorU;
    }

    public float getAnchorV() {
        return anchorV;
    }

    public boolean isDraggable() {
        return draggable;
    }

    public void setDraggable(boolean draggable) {
        this.draggable = draggable;
    }

    public void showInfoWindow() {
        infoWindowShown = infoWindowEnable;
    }

    public void refreshInfoWindow() {
    }

    public void hideInfoWindow() {
        infoWindowShown = false;
    }

    public boolean isInfoWindowShown() {
        return infoWindowShown;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    /** The angle, and the icon the interceptor gives for it. */
    public void setRotateAngle(float rotateAngle) {
        this.rotateAngle = rotateAngle;
        if (rotateIconInterceptor != null) {
            BitmapDescriptor rotated = rotateIconInterceptor.a(rotateAngle);
            if (rotated != null) {
                icon = rotated;
            }
        }
    }

    public float getRotateAngle() {
        return rotateAngle;
    }

    /** The animation is not played: its end state is applied at once, with its start and end callbacks. */
    public void startAnimation(Animation animation) {
        animation.applyTo(this);
    }

    public float getZIndex() {
        return zIndex;
    }

    public void setZIndex(float zIndex) {
        this.zIndex = zIndex;
    }

    public void setClickable(boolean clickable) {
        this.clickable = clickable;
    }

    public boolean isClickable() {
        return clickable;
    }

    public void setInfoWindowEnable(boolean enable) {
        infoWindowEnable = enable;
        if (!enable) {
            infoWindowShown = false;
        }
    }

    public boolean isInfoWindowEnable() {
        return infoWindowEnable;
    }

    public void setRotateIconInterceptor(p.a_2 interceptor) {
        rotateIconInterceptor = interceptor;
    }

    public void removeRotateIconInterceptor() {
        rotateIconInterceptor = null;
    }

    public int getInfoWindowOffsetY() {
        return infoWindowOffsetY;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    public boolean isSelect() {
        return select;
    }

    public m getMapElement() {
        return this;
    }

    @Override
    public List<LatLng> getElementPoints() {
        return position == null ? Collections.<LatLng>emptyList() : Collections.singletonList(position);
    }
}
