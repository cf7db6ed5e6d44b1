/*
 * Defines fixed lowercase string tags, one for each geometry kind, from rect, point, indoor, poi
 * and aoi through markers, lines, polygons, circles, arcs, ground overlays and OpenGL models.
 */
package com.sankuai.meituan.mapsdk.core.statistics;

/**
 * Interface fields are implicitly public static final, so the explicit modifiers change nothing.
 */
public interface GeometryType {
    public static final String RECT = "rect";
    public static final String POINT = "point";
    public static final String INDOOR = "indoor";
    public static final String POI = "poi";
    public static final String AOI = "aoi";
    public static final String MARKER = "marker";
    public static final String POLYLINE = "polyline";
    public static final String POLYGON = "polygon";
    public static final String CIRCLE = "circle";
    public static final String ARC = "arc";
    public static final String GEODESIC_POLYLINE = "geodesic_polyline";
    public static final String GROUND_OVERLAY = "ground_overlay";
    public static final String OPENGL_MODEL = "opengl_model";
}
