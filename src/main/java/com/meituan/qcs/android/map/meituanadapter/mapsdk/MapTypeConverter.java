/*
 * Converts map model objects between the adapter's own model types and the map SDK's types, in
 * both directions, using only static, stateless helpers. Most converters return null for null
 * input, build a fresh target object and copy fields across one by one. Compound types reuse the
 * lat/lng, bounds and bitmap descriptor converters. Polyline conversion is the most involved part:
 * toSdkPolylineOptionsForStyle picks the pattern path or the textured path by options version. The
 * textured path then chooses, by line type and map style, among single colors, per-point color
 * lists, dotted lines and generated arrow textures, and any texture width it gets feeds the final
 * line width. Camera updates are mapped by numeric type code to CameraUpdateFactory calls.
 */
package com.meituan.qcs.android.map.meituanadapter.mapsdk;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.annotation.NonNull;
import android.support.v4.util.SparseArrayCompat;
import android.text.TextUtils;
import android.util.Pair;
import android.util.SparseIntArray;

import com.meituan.qcs.android.map.Logger;
import com.meituan.qcs.android.map.business.BitmapUtils;
import com.meituan.qcs.android.map.business.Utils;
import com.meituan.qcs.android.map.interfaces.Circle;
import com.meituan.qcs.android.map.interfaces.HeatOverlay;
import com.meituan.qcs.android.map.interfaces.Marker;
import com.meituan.qcs.android.map.interfaces.Overlay;
import com.meituan.qcs.android.map.interfaces.Polygon;
import com.meituan.qcs.android.map.interfaces.Polyline;
import com.meituan.qcs.android.map.model.BaseCameraUpdate;
import com.meituan.qcs.android.map.model.LatLng;
import com.meituan.qcs.android.map.model.Poi;
import com.sankuai.meituan.mapsdk.maps.CameraUpdate;
import com.sankuai.meituan.mapsdk.maps.CameraUpdateFactory;
import com.sankuai.meituan.mapsdk.maps.interfaces.m;
import com.sankuai.meituan.mapsdk.maps.model.BitmapDescriptor;
import com.sankuai.meituan.mapsdk.maps.model.BitmapDescriptorFactory;
import com.sankuai.meituan.mapsdk.maps.model.CameraPosition;
import com.sankuai.meituan.mapsdk.maps.model.CircleOptions;
import com.sankuai.meituan.mapsdk.maps.model.HeatOverlayOptions;
import com.sankuai.meituan.mapsdk.maps.model.LatLngBounds;
import com.sankuai.meituan.mapsdk.maps.model.MapPoi;
import com.sankuai.meituan.mapsdk.maps.model.MarkerOptions;
import com.sankuai.meituan.mapsdk.maps.model.MyLocationStyle;
import com.sankuai.meituan.mapsdk.maps.model.PolygonOptions;
import com.sankuai.meituan.mapsdk.maps.model.PolylineOptions;
import com.sankuai.meituan.mapsdk.maps.model.RestrictBoundsFitMode;
import com.sankuai.meituan.mapsdk.maps.model.TrafficStyle;
import com.sankuai.meituan.mapsdk.maps.model.WeightedLatLng;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holder for static conversion helpers; the private constructor keeps it from being instantiated.
 */
final class MapTypeConverter {
    private MapTypeConverter() {
    }

    /**
     * Prefix for the debug messages written by applyInnerTypeStyle.
     */
    private static final String logTag = "e";

    /**
     * Maps the caller's fit-mode enum to the SDK enum of the same name. Null gives null, and any
     * constant other than FIT_WIDTH and FIT_HEIGHT falls through to FIT_WIDTH.
     */
    static RestrictBoundsFitMode toSdkRestrictBoundsFitMode(
            com.meituan.qcs.android.map.model.RestrictBoundsFitMode amapRestrictBoundsFitMode) {
        if (amapRestrictBoundsFitMode == null) {
            return null;
        }

        switch (amapRestrictBoundsFitMode) {
            case FIT_WIDTH:
                return RestrictBoundsFitMode.FIT_WIDTH;
            case FIT_HEIGHT:
                return RestrictBoundsFitMode.FIT_HEIGHT;
        }

        return RestrictBoundsFitMode.FIT_WIDTH;
    }

    /**
     * Builds SDK marker options field by field. The icon is taken as a bitmap through
     * getBitmap(null) and rewrapped with the SDK factory. Empty snippet and title are skipped so
     * the SDK defaults stay. Any exception thrown while converting is printed, and the method
     * returns null instead of a half-filled object.
     */
    static MarkerOptions toSdkMarkerOptions(@NonNull com.meituan.qcs.android.map.model.MarkerOptions amapMarkerOptions) {
        if (amapMarkerOptions == null) {
            return null;
        }

        try {
            MarkerOptions markerOptions = new MarkerOptions();
            if (amapMarkerOptions.getIcon() != null) {
                markerOptions.icon(BitmapDescriptorFactory.fromBitmap(amapMarkerOptions.getIcon().getBitmap(null)));
            }

            if (amapMarkerOptions.getPosition() != null) {
                markerOptions.position(toSdkLatLng(amapMarkerOptions.getPosition()));
            }

            // -1 marks an unset anchor coordinate, and the anchor is copied only when both
            // coordinates are set. If just one of them is set, the SDK's default anchor stays in
            // place.
            if (amapMarkerOptions.getAnchorU() != -1f && amapMarkerOptions.getAnchorV() != -1f) {
                markerOptions.anchor(amapMarkerOptions.getAnchorU(), amapMarkerOptions.getAnchorV());
            }

            if (!TextUtils.isEmpty(amapMarkerOptions.getSnippet())) {
                markerOptions.snippet(amapMarkerOptions.getSnippet());
            }

            if (!TextUtils.isEmpty(amapMarkerOptions.getTitle())) {
                markerOptions.title(amapMarkerOptions.getTitle());
            }

            markerOptions.draggable(amapMarkerOptions.isDraggable());
            markerOptions.visible(amapMarkerOptions.isVisible());

            // The cast truncates toward zero, so a z-index of 2.7 becomes 2, and two markers at
            // 2.2 and 2.9 end up on the same level.
            markerOptions.zIndex((int) amapMarkerOptions.getZIndex());
            markerOptions.setInfoWindowOffsetY(-amapMarkerOptions.getInfoWindowOffsetY()); //注意map2sdk y坐标的差异
            markerOptions.infoWindowEnable(amapMarkerOptions.isInfoWindowEnable());
            markerOptions.select(amapMarkerOptions.isSelect());
            markerOptions.rotateAngle(amapMarkerOptions.getRotateAngle());
            markerOptions.fastLoad(amapMarkerOptions.isFastLoad());
            return markerOptions;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Null maps to null; otherwise a new point carries the same latitude and longitude.
     */
    static LatLng toQcsLatLng(com.sankuai.meituan.mapsdk.maps.model.LatLng sdkLatLng) {
        if (sdkLatLng == null) {
            return null;
        }
        return new LatLng(sdkLatLng.latitude, sdkLatLng.longitude);
    }

    static com.sankuai.meituan.mapsdk.maps.model.LatLng toSdkLatLng(@NonNull LatLng amapLatLng) {
        if (amapLatLng == null) {
            return null;
        }
        return new com.sankuai.meituan.mapsdk.maps.model.LatLng(amapLatLng.latitude, amapLatLng.longitude);
    }

    /**
     * Converts element by element and keeps the order. A null list gives null and an empty list
     * gives an empty list. A null element becomes a null entry, because toQcsLatLng returns null
     * for null.
     */
    static List<LatLng> toQcsLatLngList(List<com.sankuai.meituan.mapsdk.maps.model.LatLng> sdkLatLngList) {
        if (sdkLatLngList == null) {
            return null;
        }
        List<LatLng> QcsLatLngList = new ArrayList<>();
        for (com.sankuai.meituan.mapsdk.maps.model.LatLng latLng : sdkLatLngList) {
            QcsLatLngList.add(toQcsLatLng(latLng));
        }
        return QcsLatLngList;
    }

    /**
     * Mirror of toQcsLatLngList: it keeps order, null elements become null entries, and a null
     * list gives null.
     */
    static List<com.sankuai.meituan.mapsdk.maps.model.LatLng> toSdkLatLngList(List<LatLng> amapLatLngList) {
        if (amapLatLngList == null) {
            return null;
        }
        List<com.sankuai.meituan.mapsdk.maps.model.LatLng> sdkLatLngList = new ArrayList<>();

        for (LatLng latLng : amapLatLngList) {
            sdkLatLngList.add(toSdkLatLng(latLng));
        }
        return sdkLatLngList;
    }

    /**
     * Options of version 1 or 2 go to the textured converter, which reads the line type, colors
     * and indexes directly. Every other version goes through toSdkPolylineOptions, which needs a
     * pattern item.
     */
    static PolylineOptions toSdkPolylineOptionsForStyle(int mapStyle, com.meituan.qcs.android.map.model.PolylineOptions options) {
        if (options == null) {
            return null;
        }
        if (options.getVersion() == 1 || options.getVersion() == 2) {
            return toSdkTexturedPolylineOptions(mapStyle, options);
        } else {
            return toSdkPolylineOptions(options);
        }
    }

    /**
     * Returns null, instead of a line with no style, when either the pattern or the point list is
     * missing. The pattern is converted by toSdkPatternItem, and points are added only when the
     * list is non-empty. The caller's round-cap boolean is passed straight to lineCap.
     */
    static PolylineOptions toSdkPolylineOptions(@NonNull com.meituan.qcs.android.map.model.PolylineOptions amapPolylineOptions) {
        if (amapPolylineOptions == null) {
            return null;
        }

        com.meituan.qcs.android.map.model.PolylineOptions.PatternItem pattern = amapPolylineOptions.getPattern();
        if (pattern == null) {
            return null;
        }

        if (amapPolylineOptions.getPoints() == null) {
            return null;
        }

        PolylineOptions polylineOptions = new PolylineOptions();
        polylineOptions.pattern(toSdkPatternItem(pattern));
        List<LatLng> arrPoint = amapPolylineOptions.getPoints();
        if (arrPoint != null && arrPoint.size() > 0) {
            polylineOptions.addAll(toSdkLatLngList(arrPoint));
        }
        polylineOptions.alpha(amapPolylineOptions.getAlpha());
        polylineOptions.width(amapPolylineOptions.getWidth());
        polylineOptions.zIndex((int) amapPolylineOptions.getZIndex());
        polylineOptions.visible(amapPolylineOptions.isVisible());
        polylineOptions.clickable(amapPolylineOptions.isClickable());
        polylineOptions.lineCap(amapPolylineOptions.isLineCapRound());

        return polylineOptions;
    }

    /**
     * Chooses the drawing style from the line type and the map style. Line types 0 to 4 each have
     * their own branch, and any other line type defers to the inner-type helpers. Map style 0
     * builds textures on the client side, while map style 1 sets the SDK colorType and line type
     * and lets the SDK draw arrows. For line types 1 to 4 and the inner-type fallback, a map style
     * other than 0 or 1 sets no color or texture. Points, alpha, width, z-index, visibility and
     * clickability are then applied whichever branch ran.
     */
    static PolylineOptions toSdkTexturedPolylineOptions(int mapStyle, com.meituan.qcs.android.map.model.PolylineOptions amapPolylineOptions) {
        PolylineOptions texturedPolylineOptions = new PolylineOptions();
        // This stays 0 unless a texture bitmap is generated, so the final width falls back to the
        // requested width.
        float realWidth = 0;
        int lineType = amapPolylineOptions.getLineType();

        switch (lineType) {
            case 0: {
                // With map style 0, arrows are drawn by repeating a texture generated here that
                // holds both the line color and the arrow icon. Without an arrow, the line is a
                // plain ARGB color line.
                if( mapStyle == 0) {
                    if (amapPolylineOptions.getDefaultArrow() || !TextUtils.isEmpty(amapPolylineOptions.getCustomTexture())) {
                        // 设置使用纹理画线
                        if (amapPolylineOptions.getPoints() != null && amapPolylineOptions.getPoints().size() != 0) {
                            int color = amapPolylineOptions.getColor();
                            // An empty custom texture path selects the bundled default arrow
                            // asset.
                            String texturePath = TextUtils.isEmpty(amapPolylineOptions.getCustomTexture()) ? "default_arrow_texture.png" : amapPolylineOptions.getCustomTexture();
                            // A single texture in the line's one color serves the whole line. Its
                            // returned width becomes realWidth, so the line is drawn at least as
                            // wide as the texture.
                            Pair<Bitmap, Float> bitmapResult = createArrowTexture((int)amapPolylineOptions.getWidth(), amapPolylineOptions.getTextureSpacing(), texturePath, color);
                            Bitmap textureBitmap = bitmapResult.first;
                            realWidth = bitmapResult.second;

                            List<BitmapDescriptor> textureList = new ArrayList<>();
                            textureList.add(BitmapDescriptorFactory.fromBitmap(textureBitmap));

                            // One index per point, all 0, because there is only one texture. For
                            // example, 5 points give the index list [0,0,0,0,0].
                            List<Integer> indexList = new ArrayList<>();
                            for (LatLng latLng : amapPolylineOptions.getPoints()) {
                                indexList.add(0);
                            }

                            texturedPolylineOptions.setCustomTextureList(textureList);
                            texturedPolylineOptions.setCustomTextureIndex(indexList);
                        }
                    } else {
                        // 不带箭头 直接用专用样式绘制
                        texturedPolylineOptions.colorType(PolylineOptions.ColorType.LINE_COLOR_ARGB);
                        texturedPolylineOptions.setLineType(0);
                        texturedPolylineOptions.color(amapPolylineOptions.getColor());
                    }
                } else {
                    // Every map style other than 0 draws a native ARGB line and adds arrows only
                    // through the SDK's texture option in applyArrowTexture.
                    texturedPolylineOptions.colorType(PolylineOptions.ColorType.LINE_COLOR_ARGB);
                    texturedPolylineOptions.setLineType(0);
                    texturedPolylineOptions.color(amapPolylineOptions.getColor());

                    applyArrowTexture(texturedPolylineOptions, amapPolylineOptions);
                }

                break;
            }

            case 1: {
                switch (mapStyle) {
                    case 0: {
                        if (amapPolylineOptions.getDefaultArrow() || !TextUtils.isEmpty(amapPolylineOptions.getCustomTexture())) {
                            // 使用纹理
                            List<Integer> colorList = buildPointColorList(amapPolylineOptions);
                            int size = colorList.size();
                            if (size > 0) {
                                String texturePath = TextUtils.isEmpty(amapPolylineOptions.getCustomTexture()) ? "default_arrow_texture.png" : amapPolylineOptions.getCustomTexture();

                                // These two maps make sure each distinct color gets exactly one
                                // texture. For example, per-point colors [red, red, blue, red]
                                // produce textures [redTex, blueTex] and the index list [0,0,1,0].
                                // realWidth is overwritten by every new texture, but
                                // createArrowTexture's width depends only on line width, spacing
                                // and asset, so every color gives the same value.
                                SparseArrayCompat<Bitmap> cacheBitmap = new SparseArrayCompat<>();
                                SparseIntArray colorIndexMap = new SparseIntArray();

                                List<BitmapDescriptor> textureList = new ArrayList<>();
                                List<Integer> indexList = new ArrayList<>();
                                for (int color : colorList) {
                                    Bitmap textureBitmap = cacheBitmap.get(color);
                                    if (textureBitmap == null) {
                                        Pair<Bitmap, Float> bitmapResult = createArrowTexture((int) amapPolylineOptions.getWidth(), amapPolylineOptions.getTextureSpacing(), texturePath, color);
                                        textureBitmap = bitmapResult.first;
                                        realWidth = bitmapResult.second;

                                        cacheBitmap.put(color, textureBitmap);
                                        colorIndexMap.put(color, textureList.size());
                                        textureList.add(BitmapDescriptorFactory.fromBitmap(textureBitmap));
                                    }
                                    // For a cached color, this returns the texture position
                                    // recorded when its texture was first added.
                                    indexList.add(colorIndexMap.get(color));
                                }

                                texturedPolylineOptions.setCustomTextureList(textureList);
                                texturedPolylineOptions.setCustomTextureIndex(indexList);
                            }

                        } else {
                            // Without arrows, the per-point colors go straight to colorValues. An
                            // empty list leaves the line color unset.
                            List<Integer> colorList = buildPointColorList(amapPolylineOptions);
                            int size = colorList.size();
                            if (size > 0) {
                                texturedPolylineOptions.colorValues(colorList);
                            }
                        }

                        break;
                    }

                    case 1: {
                        // Map style 1 passes the same per-point colors to an ARGB line and then
                        // lets applyArrowTexture add SDK-drawn arrows.
                        List<Integer> colorList = buildPointColorList(amapPolylineOptions);

                        texturedPolylineOptions.colorType(PolylineOptions.ColorType.LINE_COLOR_ARGB);
                        texturedPolylineOptions.setLineType(0);

                        int size = colorList.size();
                        if (size > 0) {
                            texturedPolylineOptions.colorValues(colorList);
                        }

                        applyArrowTexture(texturedPolylineOptions, amapPolylineOptions);
                        break;
                    }
                }


                break;
            }

            case 2: {
                switch (mapStyle) {
                    case 0: {
                        // Map style 0 draws a dotted line in the single line color and ignores
                        // per-point colors.
                        texturedPolylineOptions.setDottedLine(true);
                        texturedPolylineOptions.color(amapPolylineOptions.getColor());
                        break;
                    }

                    case 1: {
                        // Map style 1 uses SDK line type 2 with per-point colors instead of the
                        // dotted flag.
                        List<Integer> colorList = buildPointColorList(amapPolylineOptions);

                        texturedPolylineOptions.colorType(PolylineOptions.ColorType.LINE_COLOR_ARGB);
                        texturedPolylineOptions.setLineType(2);

                        int size = colorList.size();
                        if (size > 0) {
                            texturedPolylineOptions.colorValues(colorList);
                        }
                        break;
                    }
                }

                break;
            }

            case 3: {
                switch (mapStyle) {
                    case 0: {
                        // Line type 3 is dotted with a texture loaded from the custom texture
                        // asset path. Map style 1 hands the path string itself to setColorTexture.
                        texturedPolylineOptions.setDottedLine(true);
                        texturedPolylineOptions.setCustomTexture(BitmapDescriptorFactory.fromAsset(amapPolylineOptions.getCustomTexture()));
                        break;
                    }

                    case 1: {
                        texturedPolylineOptions.colorType(PolylineOptions.ColorType.LINE_COLOR_TEXTURE);
                        texturedPolylineOptions.setLineType(2);
                        texturedPolylineOptions.setColorTexture(amapPolylineOptions.getCustomTexture());
                        break;
                    }
                }
                break;
            }

            case 4: {
                switch (mapStyle) {
                    case 0: {
                        // Same as line type 3 but not dotted. For map style 1 the SDK line type is
                        // 1 instead of 2.
                        texturedPolylineOptions.setCustomTexture(BitmapDescriptorFactory.fromAsset(amapPolylineOptions.getCustomTexture()));
                        break;
                    }

                    case 1: {
                        texturedPolylineOptions.colorType(PolylineOptions.ColorType.LINE_COLOR_TEXTURE);
                        texturedPolylineOptions.setLineType(1);
                        texturedPolylineOptions.setColorTexture(amapPolylineOptions.getCustomTexture());
                        break;
                    }
                }
                break;
            }

            default: {
                switch (mapStyle) {
                    case 0:{
                        // Only the map style 0 inner-type path can report a generated texture
                        // width; the map style 1 helper returns nothing.
                        realWidth = applyInnerTypeStyle(amapPolylineOptions, texturedPolylineOptions);
                        break;
                    }
                    case 1:{
                        applyInnerTypeColors(amapPolylineOptions, texturedPolylineOptions);
                        break;
                    }
                }
            }
        }
        // Points are added after the style is chosen; a null or empty list adds none.
        List<LatLng> arrPoint = amapPolylineOptions.getPoints();
        if (arrPoint != null && arrPoint.size() > 0) {
            texturedPolylineOptions.addAll(toSdkLatLngList(arrPoint));
        }

        texturedPolylineOptions.alpha(amapPolylineOptions.getAlpha());
        // The texture width wins when it is larger. For example, a requested width of 20 with a
        // 32-pixel texture draws at 32.
        texturedPolylineOptions.width(Math.max(realWidth, amapPolylineOptions.getWidth()));
        texturedPolylineOptions.zIndex((int) amapPolylineOptions.getZIndex());
        texturedPolylineOptions.visible(amapPolylineOptions.isVisible());
        texturedPolylineOptions.clickable(amapPolylineOptions.getClickable());

        return texturedPolylineOptions;
    }

    /**
     * Expands sparse (start index, color) pairs into one color per point. The pairs are first
     * sorted by index in place on the arrays the getters return. Then the walk switches to the
     * next color when the point index equals the next start index. Points before the first start
     * index take the first color. For example, indexes [1,3], colors [A,B] and 4 points give
     * [A,A,A,B]. An empty index or color array, or no points, gives an empty list. The points list
     * must be non-null, because its size is read. A repeated start index is never matched a second
     * time, so later colors are not reached.
     */
    @NonNull
    private static List<Integer> buildPointColorList(com.meituan.qcs.android.map.model.PolylineOptions amapPolylineOptions) {
        int[] indexs = amapPolylineOptions.getIndexs();
        int[] colors = amapPolylineOptions.getColors();

        List<LatLng> arrPoint = amapPolylineOptions.getPoints();
        List<Integer> colorList = new ArrayList<>();

        if (indexs != null && indexs.length > 0 && colors != null && colors.length > 0 && arrPoint.size() > 0) {
            sortParallelArrays(indexs, colors);
            int[] coloredPoints = new int[arrPoint.size()];
            int color = colors[0];
            int colorIndex = 0;
            for (int i = 0; i < coloredPoints.length; i++) {
                // An exact match is required. Start indexes at or beyond the point count are never
                // reached, so their colors are not used.
                if (colorIndex < indexs.length && indexs[colorIndex] == i) {
                    color = colors[colorIndex++];
                }
                coloredPoints[i] = color;
            }

            for (int c : coloredPoints) {
                colorList.add(c);
            }
        }
        return colorList;
    }

    /**
     * Insertion sort on order that repeats every move on data, so each index keeps its color. For
     * example, order [3,1] with data [X,Y] becomes [1,3] with [Y,X]. Only the first min(lengths)
     * entries are sorted. Equal keys are never moved past each other, so their relative order is
     * kept.
     */
    private static void sortParallelArrays(int[] order, int[] data) {
        int size = Math.min(order.length, data.length);
        for (int i = 1; i < size; i++) {
            if (order[i] < order[i - 1]) {
                int j = i - 1;
                // Walks left while the stored key is larger, which stops at the first key that is
                // not greater. The slot after it is where the element is inserted.
                while (j >= 0 && order[i] < order[j]) {
                    j--;
                }
                j++;

                moveArrayElement(order, j, i);
                moveArrayElement(data, j, i);
            }
        }
    }

    /**
     * Draws a square, power-of-two-sized, transparent bitmap. It holds a full-height vertical bar
     * lineWidth wide in baseColor, with the asset icon scaled to 60% of the line width and
     * centered on top. It returns the bitmap and max(square size, lineWidth). For example, with
     * lineWidth 20, spacing 0 and a 40x40 asset: the icon is 12x12, the square is 16, and the
     * returned width is 20.
     */
    private static Pair<Bitmap, Float> createArrowTexture(int lineWidth, int spacing, String assetPath, int baseColor) {
        Bitmap orgBmp = BitmapDescriptorFactory.fromAsset(assetPath).getBitmap();
        int orgWidth = orgBmp.getWidth();
        int orgHeight = orgBmp.getHeight();
        int bmpWidth = (int) (lineWidth * 0.6);
        float scaleRatio = (float) bmpWidth / orgWidth;
        int bmpHeight = (int) (orgHeight * scaleRatio);

        int minTextureWidth = Math.max(bmpWidth, bmpHeight);
        // This equals max(icon size, spacing), so a spacing larger than the icon adds transparent
        // room around each repeated arrow. For example, an icon size of 12 with spacing 50 gives
        // 50.
        int minTextureHeight = minTextureWidth + Math.max(spacing - minTextureWidth, 0);
        int minTextureSize = Math.max(minTextureWidth, minTextureHeight);
        // Rounds up to the next power of two: 12 becomes 16 and 50 becomes 64.
        int squareSize = (int) Math.pow(2, Math.ceil(Math.log(minTextureSize) / Math.log(2)));
        Bitmap textureBitmap = Bitmap.createBitmap(squareSize, squareSize, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(textureBitmap);

        canvas.drawColor(Color.TRANSPARENT);

        RectF rect = new RectF();
        // The bar is centered horizontally. When the line is wider than the square, the left edge
        // clamps to 0 and the bar covers the whole width, because drawing past the edge is
        // clipped. The bar runs top to bottom so that the tiled textures join into a continuous
        // line.
        rect.left = Math.max((squareSize - lineWidth) / 2f, 0);
        rect.top = 0;
        rect.right = rect.left + lineWidth;
        rect.bottom = squareSize;

        Paint paint = new Paint();
        paint.setColor(baseColor);
        canvas.drawRect(rect, paint);

        // The reset clears the bar color, so the icon is drawn with a default paint.
        paint.reset();
        Matrix matrix = new Matrix();
        matrix.postScale(scaleRatio, scaleRatio);
        // Scales first and then translates by the leftover margin to center the icon. For example,
        // a 12x12 icon in a 16 square is offset by 2 pixels on each axis.
        matrix.postTranslate((squareSize - bmpWidth) / 2f, (squareSize - bmpHeight) / 2f);
        canvas.drawBitmap(orgBmp, matrix, paint);

        return new Pair<>(textureBitmap, (float) Math.max(squareSize, lineWidth));
    }

    /**
     * Map style 1 styling for unknown line types, chosen by inner type. Inner type 1 sets
     * per-point ARGB colors with an optional border and arrow, or a single color when there are no
     * colors. Inner type 2 gives SDK line type 2 in a color or texture. Inner type 3 gives a
     * textured line of type 1. Any other inner type sets nothing.
     */
    private static void applyInnerTypeColors(com.meituan.qcs.android.map.model.PolylineOptions amapPolylineOptions, PolylineOptions texturedPolylineOptions) {
        if (amapPolylineOptions == null || texturedPolylineOptions == null){
            return;
        }
        int[] colors = amapPolylineOptions.getColors();
        amapPolylineOptions.getIndexs();
        int[] borderColors = amapPolylineOptions.getBorderColors();
        float borderWidth = amapPolylineOptions.getBorderWidth();
        Bitmap arrowsTexture = amapPolylineOptions.getArrowTexture();
        int arrowSpacing = amapPolylineOptions.getArrowSpacing();
        int color = amapPolylineOptions.getColor();
        Bitmap bitmap = amapPolylineOptions.getTexture();

        switch (amapPolylineOptions.getInnerType()) {
            case 1: {
                if (null != colors) {
                    texturedPolylineOptions.colorType(PolylineOptions.ColorType.LINE_COLOR_ARGB);
                    texturedPolylineOptions.setLineType(0);
                    List<Integer> colorList = buildPointColorList(amapPolylineOptions);
                    texturedPolylineOptions.colorValues(colorList);
                    // A border needs a positive width and at least one border color. The border
                    // colors are passed over in their given order.
                    if (borderWidth > 0 && borderColors != null && borderColors.length > 0) {
                        List<Integer> borderColorList = new ArrayList<>();
                        for (int borderColor : borderColors) {
                            borderColorList.add(borderColor);
                        }
                        texturedPolylineOptions.borderColors(borderColorList);
                        texturedPolylineOptions.borderWidth(borderWidth);
                    }
                    // An arrow bitmap switches on SDK texture drawing, using the caller's arrow
                    // spacing.
                    if(arrowsTexture != null) {
                        texturedPolylineOptions.setUseTexture(true);
                        texturedPolylineOptions.setCustomTexture(BitmapDescriptorFactory.fromBitmap(arrowsTexture));
                        texturedPolylineOptions.arrowSpacing(arrowSpacing);
                    }
                } else {
                    texturedPolylineOptions.colorType(PolylineOptions.ColorType.LINE_COLOR_ARGB);
                    texturedPolylineOptions.setLineType(0);
                    texturedPolylineOptions.color(color);
                }
                break;
            }

            case 2:
                // Without a texture bitmap, the dotted line falls back to the single line color.
                if (bitmap == null) {
                    texturedPolylineOptions.colorType(PolylineOptions.ColorType.LINE_COLOR_ARGB);
                    texturedPolylineOptions.setLineType(2);
                    texturedPolylineOptions.color(color);
                } else {
                    texturedPolylineOptions.colorType(PolylineOptions.ColorType.LINE_COLOR_TEXTURE);
                    texturedPolylineOptions.setLineType(2);
                    texturedPolylineOptions.colorTexture(BitmapDescriptorFactory.fromBitmap(bitmap));
                }
                break;
            case 3:
                texturedPolylineOptions.colorType(PolylineOptions.ColorType.LINE_COLOR_TEXTURE);
                texturedPolylineOptions.setLineType(1);
                texturedPolylineOptions.colorTexture(BitmapDescriptorFactory.fromBitmap(bitmap));
                break;
        }
    }

    /**
     * Map style 0 styling for unknown line types. With fewer than two points it logs and sets
     * nothing. Inner type 1 with colors chooses among three paths: one plain color, per-segment
     * colors, or generated per-color textures when a border or arrow is needed. Only the texture
     * path returns a non-zero width, namely that of its textures. When no path matches, such as
     * several colors with no indexes, no color is set here.
     */
    private static float applyInnerTypeStyle(@NonNull com.meituan.qcs.android.map.model.PolylineOptions amapPolylineOptions,
                                         PolylineOptions polylineOptions){
        if (amapPolylineOptions == null || polylineOptions == null){
            return 0;
        }
        List<LatLng> arrPoint = amapPolylineOptions.getPoints();
        int[] colors = amapPolylineOptions.getColors();
        int[] indexs = amapPolylineOptions.getIndexs();
        int[] borderColors = amapPolylineOptions.getBorderColors();
        float borderWidth = amapPolylineOptions.getBorderWidth();
        Bitmap arrowsTexture = amapPolylineOptions.getArrowTexture();
        int arrowSpacing = amapPolylineOptions.getArrowSpacing();
        int color = amapPolylineOptions.getColor();
        Bitmap texture = amapPolylineOptions.getTexture();
        if (arrPoint == null || arrPoint.size() <= 1) {
            Logger.d(logTag + " map2amapPolylineOptions --> arrPoint is null or size is 1");
            return 0;
        }
        switch (amapPolylineOptions.getInnerType()) {
            case 1: {
                if (null != colors) {
                    boolean tIsNeedBorder = borderWidth>0 && borderColors != null && borderColors.length > 0;
                    boolean tIsNeedArrow = arrowsTexture != null;
                    Logger.d(logTag + " map2amapPolylineOptions --> tIsNeedBorder: " + tIsNeedBorder + ", tIsNeedArrow: " + tIsNeedArrow);
                    // A single plain color is used only when there is exactly one color and
                    // neither a border nor an arrow is needed.
                    if (colors.length == 1 && !tIsNeedBorder && !tIsNeedArrow) {
                        Logger.d(logTag + " map2amapPolylineOptions --> single color");
                        polylineOptions.color(colors[0]);
                    } else if (colors.length > 0 && indexs != null && colors.length >= indexs.length && !tIsNeedBorder && !tIsNeedArrow) {
                        Logger.d(logTag + " map2amapPolylineOptions --> multi color");
                        List<Integer> colorList = new ArrayList<>();
                        for (int i = 0; i < arrPoint.size() - 1; i++) {
                            int indexTmp = findSegmentIndex(indexs, i);
                            // A segment that lies before the first start index gets -1 back and is
                            // clamped to the first color.
                            indexTmp = indexTmp >= 0 ? indexTmp : 0;
                            colorList.add(i, Utils.getColorWithAlpha(amapPolylineOptions.getAlpha(), colors[indexTmp]));
                        }
                        polylineOptions.colorValues(colorList);
                    } else if (indexs != null && colors.length > 0 && colors.length >= indexs.length) {
                        // Each color maps to its border color by position, and the last border
                        // color is reused when there are fewer border colors than colors. For
                        // example, colors [A,B,C] with border colors [X,Y] give A to X, B to Y and
                        // C to Y. Without a border the value stays 0. A repeated color keeps the
                        // border of its last occurrence.
                        Map<Integer, Integer> borderColorByColor = new HashMap<>();
                        Map<Integer, Integer> texturePositionByColor = new HashMap<>();
                        List<BitmapDescriptor> bitmapDescriptorList = new ArrayList<>();
                        List<Integer> indexList = new ArrayList<>();
                        int borderColor = 0;
                        for(int i = 0; i < colors.length; i++) {
                            if(tIsNeedBorder){
                                if(i > borderColors.length -1){
                                    borderColor = borderColors[borderColors.length-1];
                                } else {
                                    borderColor = borderColors[i];
                                }
                            }
                            borderColorByColor.put(colors[i], borderColor);
                        }
                        float arrowWidth = 0;
                        int position =0;
                        // Builds one bitmap per distinct color. HashMap order decides texture
                        // positions, but texturePositionByColor records each color's position for the
                        // lookup below, so that order does not matter. A null result from
                        // BitmapUtils.createBitmap adds no texture.
                        for (Map.Entry<Integer, Integer> entry : borderColorByColor.entrySet()) {
                            Pair<Bitmap,Float> pairTmp = BitmapUtils.createBitmap((int) amapPolylineOptions.getWidth(),arrowSpacing, arrowsTexture, entry.getKey(), borderWidth,entry.getValue(),amapPolylineOptions.getAlpha());
                            if(pairTmp != null) {
                                arrowWidth = pairTmp.second;
                                bitmapDescriptorList.add(position, BitmapDescriptorFactory.fromBitmap(pairTmp.first));
                                texturePositionByColor.put(entry.getKey(),position);
                                position ++;
                            }
                        }
                        // Each segment looks up the texture position of its color. A color whose
                        // bitmap came back null has no position and uses texture 0.
                        for (int i = 0; i < arrPoint.size() - 1; i++) {
                            int indexTmp = findSegmentIndex(indexs, i);
                            indexTmp = indexTmp >= 0 ? indexTmp : 0;
                            Integer value = texturePositionByColor.get(colors[indexTmp]);
                            indexList.add(value != null ? value : 0);
                        }
                        polylineOptions.setCustomTextureList(bitmapDescriptorList);
                        polylineOptions.setCustomTextureIndex(indexList);
                        // Returns the width of the last texture created. The caller uses it as the
                        // minimum line width.
                        return arrowWidth;
                    }
                } else {
                    // Inner type 1 with no color array draws one plain line color.
                    polylineOptions.color(color);
                }
                break;
            }
            case 2:{
                if (texture == null) {
                    // Inner type 2 is always dotted, drawn in the texture bitmap when there is one
                    // and otherwise in the line color.
                    polylineOptions.setDottedLine(true);
                    polylineOptions.color(color);
                } else {
                    polylineOptions.setDottedLine(true);
                    polylineOptions.setCustomTexture(BitmapDescriptorFactory.fromBitmap(texture));
                }
                break;
            }
            case 3:{
                polylineOptions.setCustomTexture(BitmapDescriptorFactory.fromBitmap(texture));
                break;
            }
        }
        return 0;
    }

    /**
     * Returns the position of the last start index that is at or below pos, assuming ascending
     * start indexes. It returns -1 when pos comes before the first start index, and length - 1
     * when pos is at or past the last one. For example, with [0,3]: pos 2 gives 0 and pos 3 gives
     * 1. An empty array gives -1.
     */
    static int findSegmentIndex(int[] indexs, int pos) {
        int len = indexs.length;

        for (int i = 0; i < len; i++) {
            if (pos < indexs[i]) {
                return i - 1;
            }
        }

        return len - 1;
    }

    /**
     * Moves the element at fromIndex left to toIndex and shifts the elements in between one place
     * right. For example, [a,b,c,d] with toIndex 1 and fromIndex 3 becomes [a,d,b,c]. It expects
     * toIndex <= fromIndex.
     */
    private static void moveArrayElement(int[] array, int toIndex, int fromIndex) {
        int tempValue = array[fromIndex];
        for (int i = fromIndex; i > toIndex; i--) {
            array[i] = array[i - 1];
        }
        array[toIndex] = tempValue;
    }

    /**
     * Turns on SDK-drawn arrows when the default arrow or a custom texture path is requested,
     * using the caller's texture spacing. A custom asset replaces the SDK's default arrow image.
     * Otherwise nothing is changed.
     */
    private static void applyArrowTexture(PolylineOptions texturedPolylineOptions, com.meituan.qcs.android.map.model.PolylineOptions amapPolylineOptions) {
        if (amapPolylineOptions.getDefaultArrow() || !TextUtils.isEmpty(amapPolylineOptions.getCustomTexture())) {
            texturedPolylineOptions.setUseTexture(true);
            texturedPolylineOptions.arrowSpacing(amapPolylineOptions.getTextureSpacing());
            if (!TextUtils.isEmpty(amapPolylineOptions.getCustomTexture())) {
                texturedPolylineOptions.setCustomTexture(BitmapDescriptorFactory.fromAsset(amapPolylineOptions.getCustomTexture()));
            }
        }
    }

    /**
     * Copies target, zoom and tilt as they are. The bearing goes through Utils.reverseDirection,
     * because the two sides measure direction oppositely.
     */
    static CameraPosition toSdkCameraPosition(com.meituan.qcs.android.map.model.CameraPosition amapCameraPosition) {
        if (amapCameraPosition == null) {
            return null;
        }

        return new CameraPosition(toSdkLatLng(amapCameraPosition.target), amapCameraPosition.zoom, amapCameraPosition.tilt, Utils.reverseDirection(amapCameraPosition.bearing));
    }

    /**
     * Reverse of toSdkCameraPosition, with the bearing passed through the same reverseDirection
     * call.
     */
    static com.meituan.qcs.android.map.model.CameraPosition toQcsCameraPosition(CameraPosition sdkCameraPosition) {
        if (sdkCameraPosition == null) {
            return null;
        }

        return new com.meituan.qcs.android.map.model.CameraPosition(toQcsLatLng(sdkCameraPosition.target), sdkCameraPosition.zoom, sdkCameraPosition.tilt, Utils.reverseDirection(sdkCameraPosition.bearing));
    }

    static BaseCameraUpdate toQcsCameraUpdate(CameraUpdate sdkCameraUpdate) {
        // Wraps the SDK update in CameraUpdateAdapter; null stays null.
        return sdkCameraUpdate == null ? null : new CameraUpdateAdapter(sdkCameraUpdate);
    }

    /**
     * Translates the update by its numeric type code into the matching CameraUpdateFactory call.
     * An invalid update, type -1, or any code outside 0 to 11 gives null. Positions, points and
     * bounds are converted on the way, so a null target inside the update reaches the factory as
     * null.
     */
    public static CameraUpdate toSdkCameraUpdate(BaseCameraUpdate amapCameraUpdate) {
        if (amapCameraUpdate == null || !amapCameraUpdate.isValid()) {
            return null;
        }

        switch (amapCameraUpdate.type) {
            case -1:
                return null;

            case 0:
                return CameraUpdateFactory.zoomIn();

            case 1:
                return CameraUpdateFactory.zoomOut();

            case 2:
                return CameraUpdateFactory.zoomTo(amapCameraUpdate.zoomToParamZoom);

            case 3:
                return CameraUpdateFactory.zoomBy(amapCameraUpdate.zoomByParamAmount);

            case 4:
                return CameraUpdateFactory.zoomBy(amapCameraUpdate.zoomByParamAmount, amapCameraUpdate.zoomByParamFocus);

            case 5:
                return CameraUpdateFactory.scrollBy2(amapCameraUpdate.scrollByParamPixX, amapCameraUpdate.scrollByParamPixY);

            case 6:
                return CameraUpdateFactory.newCameraPosition(toSdkCameraPosition(amapCameraUpdate.newCameraPositionParamCameraPosition));

            case 7:
                return CameraUpdateFactory.newLatLng(toSdkLatLng(amapCameraUpdate.newLatLngParamLatLng));

            case 8:
                return CameraUpdateFactory.newLatLngZoom(toSdkLatLng(amapCameraUpdate.newLatLngZoomParamLatLng), amapCameraUpdate.newLatLngZoomParamZoom);

            case 9:
                return CameraUpdateFactory.newLatLngBounds(toSdkLatLngBounds(amapCameraUpdate.newLatLngBoundsParamBounds), amapCameraUpdate.newLatLngBoundsParamPadding);

            case 10:
                return CameraUpdateFactory.newLatLngBoundsRect(toSdkLatLngBounds(amapCameraUpdate.newLatLngBoundsRectParamBounds), amapCameraUpdate.newLatLngBoundsRectParamPaddingLeft, amapCameraUpdate.newLatLngBoundsRectParamPaddingRight, amapCameraUpdate.newLatLngBoundsRectParamPaddingTop, amapCameraUpdate.newLatLngBoundsRectParamPaddingBottom);

            case 11:
                // Type 11 reuses the rect factory, with the horizontal padding on both left and
                // right and the vertical padding on both top and bottom.
                return CameraUpdateFactory.newLatLngBoundsRect(toSdkLatLngBounds(amapCameraUpdate.newLatLngBoundsHorizontalVerticalParamBounds), amapCameraUpdate.newLatLngBoundsHorizontalVerticalParamPaddingHorizontal, amapCameraUpdate.newLatLngBoundsHorizontalVerticalParamPaddingHorizontal, amapCameraUpdate.newLatLngBoundsHorizontalVerticalParamPaddingVertical, amapCameraUpdate.newLatLngBoundsHorizontalVerticalParamPaddingVertical);
        }

        return null;
    }

    /**
     * Both corners must be present; if either is missing the result is null, not a half-defined
     * bounds.
     */
    static LatLngBounds toSdkLatLngBounds(com.meituan.qcs.android.map.model.LatLngBounds amapLatLngBounds) {
        if (amapLatLngBounds == null || amapLatLngBounds.southwest == null || amapLatLngBounds.northeast == null) {
            return null;
        }

        com.sankuai.meituan.mapsdk.maps.model.LatLng southwest = toSdkLatLng(amapLatLngBounds.southwest);
        com.sankuai.meituan.mapsdk.maps.model.LatLng northeast = toSdkLatLng(amapLatLngBounds.northeast);

        return new LatLngBounds(southwest, northeast);
    }

    static com.meituan.qcs.android.map.model.LatLngBounds toQcsLatLngBounds(LatLngBounds sdkLatLngBounds) {
        if (sdkLatLngBounds == null || sdkLatLngBounds.southwest == null || sdkLatLngBounds.northeast == null) {
            return null;
        }

        LatLng southwest = toQcsLatLng(sdkLatLngBounds.southwest);
        LatLng northeast = toQcsLatLng(sdkLatLngBounds.northeast);

        return new com.meituan.qcs.android.map.model.LatLngBounds(southwest, northeast);
    }

    /**
     * Copies icon, anchor, colors, stroke, type, z-index and circle animation settings. Stroke
     * width is truncated to an int. Any exception thrown along the way is printed and null is
     * returned.
     */
    static MyLocationStyle toSdkMyLocationStyle(com.meituan.qcs.android.map.model.MyLocationStyle amapMyLocationStyle) {
        if (amapMyLocationStyle == null) {
            return null;
        }

        try {
            MyLocationStyle locationStyle = new MyLocationStyle();
            if (amapMyLocationStyle.getMyLocationIcon() != null) {
                locationStyle.myLocationIcon(BitmapDescriptorFactory.fromBitmap(amapMyLocationStyle.getMyLocationIcon().getBitmap(null)));
            }
            locationStyle.anchor(amapMyLocationStyle.getAnchorU(), amapMyLocationStyle.getAnchorV())
                    .radiusFillColor(amapMyLocationStyle.getRadiusFillColor())
                    .strokeColor(amapMyLocationStyle.getStrokeColor())
                    .strokeWidth((int) amapMyLocationStyle.getStrokeWidth())
                    .myLocationType(amapMyLocationStyle.getMyLocationType())
                    .zIndex(amapMyLocationStyle.getZIndex())
                    .circleShow(amapMyLocationStyle.isCircleShow())
                    .circleAnimDuration(amapMyLocationStyle.getCircleAnimDuration());

            return locationStyle;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Merges both inputs into one weighted list, with the weighted points first and then the plain
     * points, each plain point at a fixed intensity of 100.0. A null list of either kind is
     * skipped. Any exception thrown along the way is printed and null is returned.
     */
    static HeatOverlayOptions toSdkHeatOverlayOptions(com.meituan.qcs.android.map.model.HeatOverlayOptions amapHeatOverlayOptions) {
        if (amapHeatOverlayOptions == null) {
            return null;
        }
        try {
            HeatOverlayOptions options = new HeatOverlayOptions();
            options.setRadius(amapHeatOverlayOptions.getRadius());
            options.setColors(amapHeatOverlayOptions.getColors());
            options.setAlpha(amapHeatOverlayOptions.getAlpha());
            options.setStartPoints(amapHeatOverlayOptions.getStartPoints());
            List<com.sankuai.meituan.mapsdk.maps.model.WeightedLatLng> latLngs = new ArrayList<>();
            if(amapHeatOverlayOptions.getWeightedData() != null) {
                for (com.meituan.qcs.android.map.model.WeightedLatLng latlng : amapHeatOverlayOptions.getWeightedData()) {
                    latLngs.add(new WeightedLatLng(toSdkLatLng(latlng.latLng), latlng.intensity));
                }
            }
            if(amapHeatOverlayOptions.getData() != null) {
                for (LatLng latlng : amapHeatOverlayOptions.getData()) {
                    latLngs.add(new WeightedLatLng(toSdkLatLng(latlng), 100.0));
                }
            }
            options.setWeightedData(latLngs);
            return options;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Points are added only when the list is non-empty. Stroke, fill, z-index and visibility are
     * always copied.
     */
    static PolygonOptions toSdkPolygonOptions(@NonNull com.meituan.qcs.android.map.model.PolygonOptions amapPolygonOptions) {
        if (amapPolygonOptions == null) {
            return null;
        }

        PolygonOptions polygonOptions = new PolygonOptions();

        List<LatLng> arrPoint = amapPolygonOptions.getPoints();
        if (arrPoint != null && arrPoint.size() > 0) {
            polygonOptions.addAll(toSdkLatLngList(arrPoint));
        }

        polygonOptions.strokeWidth(amapPolygonOptions.getStrokeWidth());
        polygonOptions.strokeColor(amapPolygonOptions.getStrokeColor());
        polygonOptions.fillColor(amapPolygonOptions.getFillColor());
        polygonOptions.zIndex(amapPolygonOptions.getZIndex());
        polygonOptions.visible(amapPolygonOptions.isVisible());

        return polygonOptions;
    }

    /**
     * The center is set only when one is given; radius, stroke, fill, z-index and visibility are
     * always copied.
     */
    static CircleOptions toSdkCircleOptions(@NonNull com.meituan.qcs.android.map.model.CircleOptions amapCircleOptions) {
        if (amapCircleOptions == null) {
            return null;
        }

        CircleOptions circleOptions = new CircleOptions();

        LatLng latLng = amapCircleOptions.getCenter();
        if (latLng != null) {
            circleOptions.center(toSdkLatLng(latLng));
        }

        circleOptions.radius(amapCircleOptions.getRadius());
        circleOptions.strokeWidth(amapCircleOptions.getStrokeWidth());
        circleOptions.strokeColor(amapCircleOptions.getStrokeColor());
        circleOptions.fillColor(amapCircleOptions.getFillColor());
        circleOptions.zIndex(amapCircleOptions.getZIndex());
        circleOptions.visible(amapCircleOptions.isVisible());

        return circleOptions;
    }

    static Poi toQcsPoi(MapPoi sdkPoi) {
        if (sdkPoi == null) {
            return null;
        }

        // The SDK POI object is passed along as the third argument together with its name and
        // converted position.
        return new Poi(sdkPoi.getName(), toQcsLatLng(sdkPoi.getPosition()), sdkPoi);
    }

    /**
     * Converts by drawing the caller's descriptor to a bitmap with getBitmap(null) and rewrapping
     * it with the SDK factory.
     */
    static BitmapDescriptor toSdkBitmapDescriptor(com.meituan.qcs.android.map.interfaces.BitmapDescriptor maasBitmapDescriptor) {
        if (maasBitmapDescriptor == null) {
            return null;
        }

        return BitmapDescriptorFactory.fromBitmap(maasBitmapDescriptor.getBitmap(null));
    }

    static com.meituan.qcs.android.map.interfaces.BitmapDescriptor toQcsBitmapDescriptor(BitmapDescriptor sdkBitmapDescriptor) {
        if (sdkBitmapDescriptor == null) {
            return null;
        }

        return com.meituan.qcs.android.map.factory.BitmapDescriptorFactory.fromBitmap(sdkBitmapDescriptor.getBitmap());
    }

    /**
     * Converts each known pattern subtype into its SDK counterpart. Bitmaps go through
     * toSdkBitmapDescriptor, so a missing arrow or dot texture stays null. A subtype that none of
     * the branches recognize is treated as a freshly constructed SingleColorPatten, so the result
     * carries that class's default values rather than anything from the input.
     */
    static PolylineOptions.PatternItem toSdkPatternItem(@NonNull com.meituan.qcs.android.map.model.PolylineOptions.PatternItem patternItem) {
        if (patternItem == null) {
            return null;
        }

        if (patternItem instanceof com.meituan.qcs.android.map.model.PolylineOptions.MultiColorPatten) {
            com.meituan.qcs.android.map.model.PolylineOptions.MultiColorPatten source = (com.meituan.qcs.android.map.model.PolylineOptions.MultiColorPatten)patternItem;
            PolylineOptions.MultiColorPatten converted = new PolylineOptions.MultiColorPatten();
            converted.colorValues(source.getColors(), source.getIndexes());
            converted.setBorderColors(source.getBorderColors());
            converted.setBorderWidth(source.getBorderWidth());
            converted.setArrowTexture(toSdkBitmapDescriptor(source.getArrowTexture()));
            converted.setArrowSpacing(source.getArrowSpacing());
            return converted;
        } else if (patternItem instanceof com.meituan.qcs.android.map.model.PolylineOptions.DotLinePatten) {
            com.meituan.qcs.android.map.model.PolylineOptions.DotLinePatten source = (com.meituan.qcs.android.map.model.PolylineOptions.DotLinePatten)patternItem;
            PolylineOptions.DotLinePatten converted = new PolylineOptions.DotLinePatten();
            converted.setTexture(toSdkBitmapDescriptor(source.getTexture()));
            converted.setSpacing(source.getSpacing());
            return converted;
        } else if (patternItem instanceof com.meituan.qcs.android.map.model.PolylineOptions.DotColorLinePatten) {
            com.meituan.qcs.android.map.model.PolylineOptions.DotColorLinePatten source = (com.meituan.qcs.android.map.model.PolylineOptions.DotColorLinePatten)patternItem;
            PolylineOptions.DotColorLinePatten converted = new PolylineOptions.DotColorLinePatten();
            converted.setColor(source.getColor());
            return converted;
        } else {
            com.meituan.qcs.android.map.model.PolylineOptions.SingleColorPatten source;
            if (!(patternItem instanceof com.meituan.qcs.android.map.model.PolylineOptions.SingleColorPatten)) {
                source = new com.meituan.qcs.android.map.model.PolylineOptions.SingleColorPatten();
            } else {
                source = (com.meituan.qcs.android.map.model.PolylineOptions.SingleColorPatten)patternItem;
            }

            PolylineOptions.SingleColorPatten converted = new PolylineOptions.SingleColorPatten();
            converted.setColor(source.getColor());
            converted.setBorderColor(source.getBorderColor());
            converted.setBorderWidth(source.getBorderWidth());
            converted.setArrowTexture(toSdkBitmapDescriptor(source.getArrowTexture()));
            converted.setArrowSpacing(source.getArrowSpacing());
            return converted;
        }
    }

    /**
     * Mirror of toSdkPatternItem in the other direction, with the same four branches and the same
     * fallback to a default SingleColorPatten.
     */
    static com.meituan.qcs.android.map.model.PolylineOptions.PatternItem toQcsPatternItem(@NonNull PolylineOptions.PatternItem patternItem) {
        if (patternItem == null) {
            return null;
        }

        if (patternItem instanceof PolylineOptions.MultiColorPatten) {
            PolylineOptions.MultiColorPatten source = (PolylineOptions.MultiColorPatten)patternItem;
            com.meituan.qcs.android.map.model.PolylineOptions.MultiColorPatten converted = new com.meituan.qcs.android.map.model.PolylineOptions.MultiColorPatten();
            converted.colorValues(source.getColors(), source.getIndexes());
            converted.setBorderColors(source.getBorderColors());
            converted.setBorderWidth(source.getBorderWidth());
            converted.setArrowTexture(toQcsBitmapDescriptor(source.getArrowTexture()));
            converted.setArrowSpacing(source.getArrowSpacing());
            return converted;
        } else if (patternItem instanceof PolylineOptions.DotLinePatten) {
            PolylineOptions.DotLinePatten source = (PolylineOptions.DotLinePatten)patternItem;
            com.meituan.qcs.android.map.model.PolylineOptions.DotLinePatten converted = new com.meituan.qcs.android.map.model.PolylineOptions.DotLinePatten();
            converted.setTexture(toQcsBitmapDescriptor(source.getTexture()));
            converted.setSpacing(source.getSpacing());
            return converted;
        } else if (patternItem instanceof PolylineOptions.DotColorLinePatten) {
            PolylineOptions.DotColorLinePatten source = (PolylineOptions.DotColorLinePatten)patternItem;
            com.meituan.qcs.android.map.model.PolylineOptions.DotColorLinePatten converted = new com.meituan.qcs.android.map.model.PolylineOptions.DotColorLinePatten();
            converted.setColor(source.getColor());
            return converted;
        } else {
            PolylineOptions.SingleColorPatten source;
            if (!(patternItem instanceof PolylineOptions.SingleColorPatten)) {
                source = new PolylineOptions.SingleColorPatten();
            } else {
                source = (PolylineOptions.SingleColorPatten)patternItem;
            }

            com.meituan.qcs.android.map.model.PolylineOptions.SingleColorPatten converted = new com.meituan.qcs.android.map.model.PolylineOptions.SingleColorPatten();
            converted.setColor(source.getColor());
            converted.setBorderColor(source.getBorderColor());
            converted.setBorderWidth(source.getBorderWidth());
            converted.setArrowTexture(toQcsBitmapDescriptor(source.getArrowTexture()));
            converted.setArrowSpacing(source.getArrowSpacing());
            return converted;
        }
    }

    /**
     * Collects the SDK map elements behind the given overlays, keeping their order. Overlays
     * without an original object, or of any type other than the five listed, are skipped. The
     * original object must be the SDK class that matches the overlay's interface, or the cast
     * throws ClassCastException. A null list gives null.
     */
    static List<m> toMapElements(List<Overlay> list) {
        if (list == null) {
            return null;
        }

        List<m> results = new ArrayList<>();

        for (Overlay overlay : list) {
            Object object = overlay.getOriginalObj();
            if (object == null) {
                continue;
            }

            if (overlay instanceof Marker) {
                results.add(((com.sankuai.meituan.mapsdk.maps.model.Marker) object).getMapElement());
            } else if (overlay instanceof Polyline) {
                results.add(((com.sankuai.meituan.mapsdk.maps.model.Polyline) object).getMapElement());
            } else if (overlay instanceof Polygon) {
                results.add(((com.sankuai.meituan.mapsdk.maps.model.Polygon) object).getMapElement());
            } else if (overlay instanceof Circle) {
                results.add(((com.sankuai.meituan.mapsdk.maps.model.Circle) object).getMapElement());
            } else if (overlay instanceof HeatOverlay) {
                results.add(((com.sankuai.meituan.mapsdk.maps.model.HeatOverlay)object).getMapElement());
            }
        }

        return results;
    }

    /**
     * Copies the four congestion colors, the road background color and the ratio into a new SDK
     * traffic style.
     */
    static TrafficStyle toSdkTrafficStyle(com.meituan.qcs.android.map.model.TrafficStyle trafficStyle) {
        if (trafficStyle == null) {
            return null;
        }
        TrafficStyle style = new TrafficStyle();
        style.setSmoothColor(trafficStyle.getSmoothColor());
        style.setSlowColor(trafficStyle.getSlowColor());
        style.setCongestedColor(trafficStyle.getCongestedColor());
        style.setSeriousCongestedColor(trafficStyle.getSeriousCongestedColor());
        style.setTrafficRoadBackgroundColor(trafficStyle.getTrafficRoadBackgroundColor());
        style.setRatio(trafficStyle.getRatio());
        return style;
    }

    /**
     * Reverse copy of the same six values into a new caller-side traffic style.
     */
    static com.meituan.qcs.android.map.model.TrafficStyle toQcsTrafficStyle(TrafficStyle sdkTrafficStyle) {
        if (sdkTrafficStyle == null) {
            return null;
        }
        com.meituan.qcs.android.map.model.TrafficStyle style = new com.meituan.qcs.android.map.model.TrafficStyle();
        style.setSmoothColor(sdkTrafficStyle.getSmoothColor());
        style.setSlowColor(sdkTrafficStyle.getSlowColor());
        style.setCongestedColor(sdkTrafficStyle.getCongestedColor());
        style.setSeriousCongestedColor(sdkTrafficStyle.getSeriousCongestedColor());
        style.setTrafficRoadBackgroundColor(sdkTrafficStyle.getTrafficRoadBackgroundColor());
        style.setRatio(sdkTrafficStyle.getRatio());
        return style;
    }

    /**
     * Keeps levels 2, 3 and 4 as they are and maps 0 and every other value to 1. For example, 5
     * and -1 both give 1.
     */
    static int normalizeStyleLevel(int level) {
        switch (level) {
            case 0: {
                return 1;
            }

            case 2: {
                return 2;
            }

            case 3: {
                return 3;
            }

            case 4: {
                return 4;
            }

            default: {
                return 1;
            }
        }
    }
}
