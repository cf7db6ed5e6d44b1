// Stand-in for the in-house map SDK (outside code: a map engine and renderer, not rebuilt; state kept, nothing drawn).
// What a line is made from: points, width, colours or textures, and its pattern.
package com.sankuai.meituan.mapsdk.maps.model;

import java.util.ArrayList;
import java.util.List;

public class PolylineOptions {
    public enum ColorType {
        LINE_COLOR_ARGB, LINE_COLOR_TEXTURE
    }

    /** A line pattern: one colour, several colours, dots of a texture or dots of a colour. */
    public abstract static class PatternItem {
    }

    public static class SingleColorPatten extends PatternItem {
        private int color;
        private int borderColor;
        private float borderWidth;
        private BitmapDescriptor arrowTexture;
        private int arrowSpacing;

        public void setColor(int color) {
            this.color = color;
        }

        public int getColor() {
            return color;
        }

        public void setBorderColor(int borderColor) {
            this.borderColor = borderColor;
        }

        public int getBorderColor() {
            return borderColor;
        }

        public void setBorderWidth(float borderWidth) {
            this.borderWidth = borderWidth;
        }

        public float getBorderWidth() {
            return borderWidth;
        }

        public void setArrowTexture(BitmapDescriptor arrowTexture) {
            this.arrowTexture = arrowTexture;
        }

        public BitmapDescriptor getArrowTexture() {
            return arrowTexture;
        }

        public void setArrowSpacing(int arrowSpacing) {
            this.arrowSpacing = arrowSpacing;
        }

        public int getArrowSpacing() {
            return arrowSpacing;
        }
    }

    public static class MultiColorPatten extends PatternItem {
        private int[] colors;
        private int[] indexes;
        private int[] borderColors;
        private float borderWidth;
        private BitmapDescriptor arrowTexture;
        private int arrowSpacing;

        public void colorValues(int[] colors, int[] indexes) {
            this.colors = colors;
            this.indexes = indexes;
        }

        public int[] getColors() {
            return colors;
        }

        public int[] getIndexes() {
            return indexes;
        }

        public void setBorderColors(int[] borderColors) {
            this.borderColors = borderColors;
        }

        public int[] getBorderColors() {
            return borderColors;
        }

        public void setBorderWidth(float borderWidth) {
            this.borderWidth = borderWidth;
        }

        public float getBorderWidth() {
            return borderWidth;
        }

        public void setArrowTexture(BitmapDescriptor arrowTexture) {
            this.arrowTexture = arrowTexture;
        }

        public BitmapDescriptor getArrowTexture() {
            return arrowTexture;
        }

        public void setArrowSpacing(int arrowSpacing) {
            this.arrowSpacing = arrowSpacing;
        }

        public int getArrowSpacing() {
            return arrowSpacing;
        }
    }

    public static class DotLinePatten extends PatternItem {
        private BitmapDescriptor texture;
        private int spacing;

        public void setTexture(BitmapDescriptor texture) {
            this.texture = texture;
        }

        public BitmapDescriptor getTexture() {
            return texture;
        }

        public void setSpacing(int spacing) {
            this.spacing = spacing;
        }

        public int getSpacing() {
            return spacing;
        }
    }

    public static class DotColorLinePatten extends PatternItem {
        private int color;

        public void setColor(int color) {
            this.color = color;
        }

        public int getColor() {
            return color;
        }
    }

    final List<LatLng> points = new ArrayList<>();
    PatternItem pattern;
    float alpha = 1f;
    float width = 10f;
    int zIndex;
    boolean visible = true;
    boolean clickable;
    boolean lineCapRound;
    int color = 0xff000000;
    List<Integer> colorValues;
    ColorType colorType = ColorType.LINE_COLOR_ARGB;
    int lineType;
    boolean dottedLine;
    boolean useTexture;
    BitmapDescriptor customTexture;
    List<BitmapDescriptor> customTextureList;
    List<Integer> customTextureIndex;
    String colorTexturePath;
    BitmapDescriptor colorTexture;
    List<Integer> borderColors;
    float borderWidth;
    int arrowSpacing;

    public PolylineOptions pattern(PatternItem pattern) {
        this.pattern = pattern;
        return this;
    }

    public PolylineOptions addAll(List<LatLng> points) {
        this.points.addAll(points);
        return this;
    }

    public PolylineOptions alpha(float alpha) {
        this.alpha = alpha;
        return this;
    }

    public PolylineOptions width(float width) {
        this.width = width;
        return this;
    }

    public PolylineOptions zIndex(int zIndex) {
        this.zIndex = zIndex;
        return this;
    }

    public PolylineOptions visible(boolean visible) {
        this.visible = visible;
        return this;
    }

    public PolylineOptions clickable(boolean clickable) {
        this.clickable = clickable;
        return this;
    }

    public PolylineOptions lineCap(boolean round) {
        this.lineCapRound = round;
        return this;
    }

    public PolylineOptions color(int color) {
        this.color = color;
        return this;
    }

    public PolylineOptions colorValues(List<Integer> colorValues) {
        this.colorValues = colorValues;
        return this;
    }

    public PolylineOptions colorType(ColorType colorType) {
        this.colorType = colorType;
        return this;
    }

    public void setLineType(int lineType) {
        this.lineType = lineType;
    }

    public void setDottedLine(boolean dottedLine) {
        this.dottedLine = dottedLine;
    }

    public void setUseTexture(boolean useTexture) {
        this.useTexture = useTexture;
    }

    public void setCustomTexture(BitmapDescriptor customTexture) {
        this.customTexture = customTexture;
    }

    public void setCustomTextureList(List<BitmapDescriptor> customTextureList) {
        this.customTextureList = customTextureList;
    }

    public void setCustomTextureIndex(List<Integer> customTextureIndex) {
        this.customTextureIndex = customTextureIndex;
    }

    public void setColorTexture(String path) {
        this.colorTexturePath = path;
    }

    public PolylineOptions colorTexture(BitmapDescriptor colorTexture) {
        this.colorTexture = colorTexture;
        return this;
    }

    public PolylineOptions borderColors(List<Integer> borderColors) {
        this.borderColors = borderColors;
        return this;
    }

    public PolylineOptions borderWidth(float borderWidth) {
        this.borderWidth = borderWidth;
        return this;
    }

    public PolylineOptions arrowSpacing(int arrowSpacing) {
        this.arrowSpacing = arrowSpacing;
        return this;
    }

    public List<LatLng> getPoints() {
        return points;
    }

    public int getColor() {
        return color;
    }

    public List<Integer> getColorValues() {
        return colorValues;
    }

    public ColorType getColorType() {
        return colorType;
    }

    public int getLineType() {
        return lineType;
    }

    public boolean isDottedLine() {
        return dottedLine;
    }

    public List<BitmapDescriptor> getCustomTextureList() {
        return customTextureList;
    }

    public List<Integer> getCustomTextureIndex() {
        return customTextureIndex;
    }

    public float getWidth() {
        return width;
    }
}
