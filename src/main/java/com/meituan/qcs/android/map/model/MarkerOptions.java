/*
 * Fluent holder of the settings for one marker: each setter stores its value and returns this, so
 * calls chain, and the getters hand the stored values to whatever builds the marker. Nothing is
 * checked or copied. Position, icon, title and snippet stay null until set, and the plain numbers
 * and flags start at Java's zero defaults unless a field sets its own default.
 */
package com.meituan.qcs.android.map.model;

import com.meituan.qcs.android.map.interfaces.BitmapDescriptor;

/**
 * What a qcs marker is made from. An anchor of -1 leaves the map SDK's default anchor.
 */
public class MarkerOptions {
    private LatLng position;
    private BitmapDescriptor icon;
    /**
     * Both anchors start at -1 and change only together, through anchor(u, v). For example,
     * anchor(0.5f, 1f) makes getAnchorU return 0.5 and getAnchorV return 1, and anchor(-1f, -1f)
     * puts the unset state back.
     */
    private float anchorU = -1f;
    private float anchorV = -1f;
    private String title;
    private String snippet;
    private boolean draggable;
    /**
     * A marker is shown unless visible(false) is called, and its info window starts enabled.
     * Draggable, select and fastLoad start false.
     */
    private boolean visible = true;
    /**
     * Starts at 0, as do the rotation angle and the info window's vertical offset.
     */
    private float zIndex;
    private int infoWindowOffsetY;
    private boolean infoWindowEnable = true;
    private boolean select;
    private float rotateAngle;
    private boolean fastLoad;

    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    public MarkerOptions icon(BitmapDescriptor icon) {
        this.icon = icon;
        return this;
    }

    /**
     * There is no setter for a single coordinate, so changing one anchor means passing the other
     * again.
     */
    public MarkerOptions anchor(float u, float v) {
        anchorU = u;
        anchorV = v;
        return this;
    }

    public MarkerOptions title(String title) {
        this.title = title;
        return this;
    }

    public MarkerOptions snippet(String snippet) {
        this.snippet = snippet;
        return this;
    }

    public MarkerOptions draggable(boolean draggable) {
        this.draggable = draggable;
        return this;
    }

    public MarkerOptions visible(boolean visible) {
        this.visible = visible;
        return this;
    }

    public MarkerOptions zIndex(float zIndex) {
        this.zIndex = zIndex;
        return this;
    }

    public MarkerOptions infoWindowOffsetY(int offsetY) {
        infoWindowOffsetY = offsetY;
        return this;
    }

    public MarkerOptions infoWindowEnable(boolean enable) {
        infoWindowEnable = enable;
        return this;
    }

    public MarkerOptions select(boolean select) {
        this.select = select;
        return this;
    }

    public MarkerOptions rotateAngle(float rotateAngle) {
        this.rotateAngle = rotateAngle;
        return this;
    }

    public MarkerOptions fastLoad(boolean fastLoad) {
        this.fastLoad = fastLoad;
        return this;
    }

    public LatLng getPosition() {
        return position;
    }

    public BitmapDescriptor getIcon() {
        return icon;
    }

    public float getAnchorU() {
        return anchorU;
    }

    public float getAnchorV() {
        return anchorV;
    }

    public String getTitle() {
        return title;
    }

    public String getSnippet() {
        return snippet;
    }

    public boolean isDraggable() {
        return draggable;
    }

    public boolean isVisible() {
        return visible;
    }

    public float getZIndex() {
        return zIndex;
    }

    public int getInfoWindowOffsetY() {
        return infoWindowOffsetY;
    }

    public boolean isInfoWindowEnable() {
        return infoWindowEnable;
    }

    public boolean isSelect() {
        return select;
    }

    public float getRotateAngle() {
        return rotateAngle;
    }

    public boolean isFastLoad() {
        return fastLoad;
    }
}
