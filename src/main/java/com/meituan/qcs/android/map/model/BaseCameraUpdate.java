package com.meituan.qcs.android.map.model;

import android.graphics.Point;

import com.meituan.qcs.android.map.interfaces.CameraUpdate;

/**
 * A camera change of the qcs map: its type and the parameters of that type, which each map SDK adapter turns into
 * its own camera change. Types: 0 zoom in, 1 zoom out, 2 zoom to, 3 zoom by, 4 zoom by around a focus, 5 scroll by
 * pixels, 6 new camera position, 7 new target, 8 new target and zoom, 9 a box with padding, 10 a box with four
 * paddings, 11 a box with horizontal and vertical padding.
 */
public class BaseCameraUpdate implements CameraUpdate {
    public int type = -1;
    public float zoomToParamZoom;
    public float zoomByParamAmount;
    public Point zoomByParamFocus;
    public float scrollByParamPixX;
    public float scrollByParamPixY;
    public CameraPosition newCameraPositionParamCameraPosition;
    public LatLng newLatLngParamLatLng;
    public LatLng newLatLngZoomParamLatLng;
    public float newLatLngZoomParamZoom;
    public LatLngBounds newLatLngBoundsParamBounds;
    public int newLatLngBoundsParamPadding;
    public LatLngBounds newLatLngBoundsRectParamBounds;
    public int newLatLngBoundsRectParamPaddingLeft;
    public int newLatLngBoundsRectParamPaddingRight;
    public int newLatLngBoundsRectParamPaddingTop;
    public int newLatLngBoundsRectParamPaddingBottom;
    public LatLngBounds newLatLngBoundsHorizontalVerticalParamBounds;
    public int newLatLngBoundsHorizontalVerticalParamPaddingHorizontal;
    public int newLatLngBoundsHorizontalVerticalParamPaddingVertical;

    /** A known type whose parameters are there. */
    public boolean isValid() {
        switch (type) {
            case 0:
            case 1:
            case 2:
            case 3:
            case 5:
                return true;
            case 4:
                return zoomByParamFocus != null;
            case 6:
                return newCameraPositionParamCameraPosition != null;
            case 7:
                return newLatLngParamLatLng != null;
            case 8:
                return newLatLngZoomParamLatLng != null;
            case 9:
                return newLatLngBoundsParamBounds != null;
            case 10:
                return newLatLngBoundsRectParamBounds != null;
            case 11:
                return newLatLngBoundsHorizontalVerticalParamBounds != null;
            default:
                return false;
        }
    }

    /** The map SDK's own camera change, for an update an adapter made from one; none here. */
    public <T> T getNativeCameraUpdate() {
        return null;
    }
}
