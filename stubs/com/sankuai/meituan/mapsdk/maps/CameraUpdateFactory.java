// Stand-in for the in-house map SDK (outside code: a map engine and renderer, not rebuilt; state kept, nothing drawn).
// Makes camera changes: zoom, scroll (pixels, through the map's projection), a new target or camera, a box.
package com.sankuai.meituan.mapsdk.maps;

import android.graphics.Point;

import com.sankuai.meituan.mapsdk.maps.model.CameraPosition;
import com.sankuai.meituan.mapsdk.maps.model.LatLng;
import com.sankuai.meituan.mapsdk.maps.model.LatLngBounds;

public final class CameraUpdateFactory {
    private CameraUpdateFactory() {
    }

    private static CameraUpdate zoom(final boolean relative, final float value) {
        return new CameraUpdate() {
            @Override
            CameraPosition apply(CameraPosition c, MTMap map) {
                return new CameraPosition(c.target, relative ? c.zoom + value : value, c.tilt, c.bearing);
            }
        };
    }

    public static CameraUpdate zoomIn() {
        return zoom(true, 1f);
    }

    public static CameraUpdate zoomOut() {
        return zoom(true, -1f);
    }

    public static CameraUpdate zoomTo(float zoom) {
        return zoom(false, zoom);
    }

    public static CameraUpdate zoomBy(float amount) {
        return zoom(true, amount);
    }

    public static CameraUpdate zoomBy(float amount, Point focus) {
        return zoom(true, amount);
    }

    public static CameraUpdate scrollBy2(final float x, final float y) {
        return new CameraUpdate() {
            @Override
            CameraPosition apply(CameraPosition c, MTMap map) {
                Point centre = map.getProjection().toScreenLocation(c.target);
                LatLng target = map.getProjection().fromScreenLocation(
                        new Point(Math.round(centre.x + x), Math.round(centre.y + y)));
                return new CameraPosition(target, c.zoom, c.tilt, c.bearing);
            }
        };
    }

    public static CameraUpdate newCameraPosition(final CameraPosition position) {
        return new CameraUpdate() {
            @Override
            CameraPosition apply(CameraPosition c, MTMap map) {
                return position;
            }
        };
    }

    public static CameraUpdate newLatLng(LatLng target) {
        return newLatLngZoom(target, Float.NaN);
    }

    public static CameraUpdate newLatLngZoom(final LatLng target, final float zoom) {
        return new CameraUpdate() {
            @Override
            CameraPosition apply(CameraPosition c, MTMap map) {
                return new CameraPosition(target, Float.isNaN(zoom) ? c.zoom : zoom, c.tilt, c.bearing);
            }
        };
    }

    public static CameraUpdate newLatLngBounds(LatLngBounds bounds, int padding) {
        return newLatLngBoundsRect(bounds, padding, padding, padding, padding);
    }

    /** The camera moves to the centre of the box (no renderer measures the zoom that fits it). */
    public static CameraUpdate newLatLngBoundsRect(final LatLngBounds bounds, int left, int right, int top, int bottom) {
        return new CameraUpdate() {
            @Override
            CameraPosition apply(CameraPosition c, MTMap map) {
                LatLng centre = new LatLng((bounds.southwest.latitude + bounds.northeast.latitude) / 2,
                        (bounds.southwest.longitude + bounds.northeast.longitude) / 2);
                return new CameraPosition(centre, c.zoom, c.tilt, c.bearing);
            }
        };
    }
}
