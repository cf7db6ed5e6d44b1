/*
 * Converts between LatLng, screen pixels and projected meters for one map view. Most conversions
 * go to the view's render engine. Methods that need the view first check whether it has been
 * destroyed, and then return null, zero or a (0,0) point instead of calling the engine. Projected
 * points come in two forms: absolute, with y measured down from the top edge using
 * EARTH_HALF_CIRCUMFERENCE, and relative to the camera eye position, which is read under the map's
 * lock. getMetersPerPixel is pure arithmetic and does not touch the view.
 */
package com.sankuai.meituan.mapsdk.core;

import android.graphics.Point;
import android.graphics.PointF;
import android.support.annotation.Nullable;

import com.meituan.mtmap.rendersdk.ProjectedMeters;
import com.sankuai.meituan.mapsdk.core.interfaces.Projection2;
import com.sankuai.meituan.mapsdk.maps.model.CameraPosition;
import com.sankuai.meituan.mapsdk.maps.model.LatLng;
import com.sankuai.meituan.mapsdk.maps.model.LatLngBounds;
import com.sankuai.meituan.mapsdk.maps.model.VisibleRegion;

/**
 * {@link Projection2} 的基础实现
 *
 */
public class ProjectionImpl implements Projection2 {

    /**
     * Set only by the package-private constructor; supplies size, render engine, destroyed state
     * and map camera.
     */
    private MapViewImpl mapView;

    ProjectionImpl(MapViewImpl map) {
        this.mapView = map;
    }

    @Override
    public VisibleRegion getVisibleRegion() {
        // Null view or destroyed view yields null before any corner is projected.
        if (mapView == null || mapView.isDestroyed()) {
            return null;
        }
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        final int width = mapView.getWidth(), height = mapView.getHeight();
        // Each corner is projected on its own, because a rotated or tilted map turns the visible
        // area into a general quadrilateral. Point (width, height) is the bottom-right corner in
        // pixels.
        LatLng latLngLT = fromScreenLocation(new Point(0, 0));
        LatLng latLngRT = fromScreenLocation(new Point(width, 0));
        LatLng latLngRB = fromScreenLocation(new Point(width, height));
        LatLng latLngLB = fromScreenLocation(new Point(0, height));
        // The bounds include all four corners, so the box covers the whole quadrilateral, not just
        // two opposite corners.
        builder.include(latLngLT).include(latLngRT).include(latLngRB).include(latLngLB);
        // VisibleRegionImpl takes the corners in the order left-top, right-top, left-bottom,
        // right-bottom, which differs from the include order above.
        return new VisibleRegion(
                new VisibleRegionImpl(latLngLT, latLngRT, latLngLB, latLngRB, builder.build()));
    }

    @Override
    public Point toScreenLocation(LatLng latLng) {
        if (latLng == null || mapView.isDestroyed()) {
            return null;
        }
        // Screen points are in pixels of this view, as computed by the render engine.
        return mapView.getRenderEngine().toScreenLocation(latLng);
    }

    @Override
    public Point[] toScreenLocations(LatLng[] pairs, CameraPosition cameraPosition) {
        if (pairs == null || mapView.isDestroyed()) {
            return null;
        }
        Point[] points = mapView.getRenderEngine().toScreenLocations(pairs, cameraPosition);
        // 批量转换失败时逐个转换
        if (points == null) {
            points = new Point[pairs.length];
            for (int i = 0; i < pairs.length; i++) {
                // The fallback converts against the current camera, because toScreenLocation takes
                // no camera position. Any entry it cannot convert stays null.
                points[i] = toScreenLocation(pairs[i]);
            }
        }
        return points;
    }

    @Override
    public PointF toProjectedPoint(LatLng latLng) {
        // A destroyed view gives a (0,0) point here, not null.
        if (mapView.isDestroyed()) {
            return new PointF(0, 0);
        }
        ProjectedMeters meters = mapView.getRenderEngine().toProjectedMeters(latLng);

        // Easting is kept, and y is EARTH_HALF_CIRCUMFERENCE minus northing, so y grows southward.
        // Northing 0 at the equator gives y ≈ 20037508.34, and northing 20037508.34 at the top
        // gives y 0.
        return new PointF((float) meters.getEasting(),
                (float) (MapConstants.EARTH_HALF_CIRCUMFERENCE - meters.getNorthing()));
    }

    @Override
    public PointF toRelativeProjectedPoint(LatLng latLng) {
        if (mapView.isDestroyed()) {
            return new PointF(0, 0);
        }
        ProjectedMeters meters = mapView.getRenderEngine().toProjectedMeters(latLng);
        // y is just the negated northing, without the half-circumference offset, so it also grows
        // southward but is centered on the equator.
        PointF pointF = new PointF((float) meters.getEasting(), -(float) meters.getNorthing());
        // 减去相机视点位置，得到相对坐标
        if (mapView.getMapImpl() != null) {
            // The camera's lock is held so both eye components are read from one camera state.
            synchronized (mapView.getMapImpl().getLock()) {
                if (mapView.getMapImpl().getCameraController() != null
                        && mapView.getMapImpl().getCameraController().getCamera() != null
                        && mapView.getMapImpl().getCameraController().getCamera().eyePosition != null
                        && mapView.getMapImpl().getCameraController().getCamera().eyePosition.length >= 2) {
                    // Example: easting 1000, northing 500 and eye [800, -300] give (1000-800,
                    // -500+300) = (200, -200).
                    pointF.x -= mapView.getMapImpl().getCameraController().getCamera().eyePosition[0];
                    pointF.y -= mapView.getMapImpl().getCameraController().getCamera().eyePosition[1];
                }
            }
        }

        return pointF;
    }

    @Override
    public LatLng fromScreenLocation(Point point) {
        if (point == null || mapView.isDestroyed()) {
            return null;
        }
        return mapView.getRenderEngine().fromScreenLocation(new PointF(point.x, point.y));
    }

    @Nullable
    @Override
    public LatLng fromProjectedPoint(PointF point) {
        if (point == null || mapView.isDestroyed()) {
            return null;
        }
        // Inverse of toProjectedPoint: northing = EARTH_HALF_CIRCUMFERENCE - y and easting = x.
        // This ProjectedMeters constructor takes northing first.
        ProjectedMeters meters = new ProjectedMeters((MapConstants.EARTH_HALF_CIRCUMFERENCE - point.y),
                point.x);
        LatLng latLng = null;
        // Any Error from the engine is caught, and the method then returns null.
        try {
            latLng = mapView.getRenderEngine().fromProjectedMeters(meters);
        } catch (Error error) {
        }
        return latLng;
    }

    @Override
    public double getScaleAt(double longitude, double latitude) {
        // A destroyed view gives 0 rather than calling the engine.
        if (mapView.isDestroyed()) {
            return 0;
        }
        return mapView.getRenderEngine().getScaleAt(longitude, latitude);
    }

    @Override
    public double convertScale(double pointsPerMeter) {
        if (mapView.isDestroyed()) {
            return 0;
        }
        return mapView.getRenderEngine().convertScale(pointsPerMeter);
    }

    /**
     * Ground meters covered by one pixel at {@code latitude} and {@code zoom} (Web Mercator, 256-px
     * tiles): the equator's length over the world's pixel width, shrunk by cos(latitude).
     */
    public double getMetersPerPixel(double latitude, double zoom) {
        // Example: at latitude 0 and zoom 0, 40075016.69 / 256 ≈ 156543.03 meters per pixel. At
        // latitude 60 the cosine halves this to ≈ 78271.52, and each zoom step halves it again.
        return Math.cos(Math.toRadians(latitude)) * 2 * MapConstants.EARTH_HALF_CIRCUMFERENCE
                / (256 * Math.pow(2, zoom));
    }

    @Override
    public float getMapWidth() {
        // Returns the view's pixel width widened to float, without a destroyed check.
        return mapView.getWidth();
    }

    @Override
    public float getMapHeight() {
        return mapView.getHeight();
    }
}
