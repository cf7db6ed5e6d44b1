// Stand-in for the in-house map SDK (outside code: a map engine and renderer, not rebuilt; state kept, nothing drawn).
// What a marker is made from.
package com.sankuai.meituan.mapsdk.maps.model;

public class MarkerOptions {
    private String id;
    private LatLng position;
    private boolean allowOverlap = true;
    private boolean ignorePlacement = true;
    private BitmapDescriptor icon;
    private float anchorU = 0.5f;
    private float anchorV = 1f;
    private String title;
    private String snippet;
    private boolean draggable;
    private boolean visible = true;
    private int zIndex;
    private int infoWindowOffsetY;
    private boolean infoWindowEnable = true;
    private boolean select;
    private float rotateAngle;
    private boolean fastLoad;

    public MarkerOptions id(String id) {
        this.id = id;
        return this;
    }

    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    public MarkerOptions allowOverlap(boolean allowOverlap) {
        this.allowOverlap = allowOverlap;
        return this;
    }

    public MarkerOptions ignorePlacement(boolean ignorePlacement) {
        this.ignorePlacement = ignorePlacement;
        return this;
    }

    public MarkerOptions icon(BitmapDescriptor icon) {
        this.icon = icon;
        return this;
    }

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

    public MarkerOptions zIndex(int zIndex) {
        this.zIndex = zIndex;
        return this;
    }

    public MarkerOptions setInfoWindowOffsetY(int offsetY) {
        this.infoWindowOffsetY = offsetY;
        return this;
    }

    public MarkerOptions infoWindowEnable(boolean enable) {
        this.infoWindowEnable = enable;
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

    public String getId() {
        return id;
    }

    public LatLng getPosition() {
        return position;
    }

    public boolean isAllowOverlap() {
        return allowOverlap;
    }

    public boolean isIgnorePlacement() {
        return ignorePlacement;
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

    public int getZIndex() {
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
