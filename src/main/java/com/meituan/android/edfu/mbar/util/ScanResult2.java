/*
 * Carries one decode outcome. The text, the BarcodeFormat and a creation time are fixed at
 * construction, and a corner quad is optional. Timing, light, brightness, geometry and count
 * metrics are filled in afterwards through setters or public fields. parseCornerPoints turns a
 * flat int array into the PointQuad that the four-argument constructor takes. ImageCodeScanner
 * builds instances from text and format alone.
 */
package com.meituan.android.edfu.mbar.util;

import com.meituan.android.edfu.mbar.camera.decode.MBarResult;

import java.util.List;

public final class ScanResult2 {
    private long timestamp;
    private float confidence;
    /**
     * results, sourceWidth, sourceHeight, rawBytes, resultPoints, codeType, scale and isMirrored
     * are written directly by callers, as they have no setters. Only sourceWidth and sourceHeight
     * also have getters.
     */
    public List<MBarResult> results;
    public int sourceWidth, sourceHeight;
    private float[] points;
    private float angle;
    private float brightness;
    private int orientation;
    public boolean isMirrored;
    private long duration;
    public byte[] rawBytes;
    public float[] resultPoints;
    public int codeType;
    public float scale;
    private long decodeTime;
    private float lightValue;
    private float[] detectInfo;
    private long detectTime;
    private int frameCount;
    private long firstFrameStamp;
    private int codeCount;
    /**
     * text, format and createdAt are set only by the constructors. Every other field keeps its
     * default of 0, false or null until something sets it.
     */
    private final String text;
    private final BarcodeFormat format;
    private final long createdAt;

    public static final class PointQuad {
        /**
         * Four corners as integer x,y pairs, numbered 0 to 3 in the order parseCornerPoints reads
         * them.
         */
        public int x0, y0, x1, y1, x2, y2, x3, y3;
    }

    /**
     * Stays null unless the four-argument constructor was used.
     */
    private PointQuad cornerPoints;

    public ScanResult2(String text, BarcodeFormat format) {
        // createdAt defaults to the wall-clock milliseconds at construction.
        this(text, format, System.currentTimeMillis());
    }

    public ScanResult2(String text, BarcodeFormat format, long createdAt) {
        this.text = text;
        this.format = format;
        this.createdAt = createdAt;
    }

    public ScanResult2(String text, BarcodeFormat format, long createdAt, PointQuad cornerPoints) {
        this(text, format, createdAt);
        this.cornerPoints = cornerPoints;
    }

    /**
     * Returns null for a null array or one shorter than 8, and ignores any elements past the
     * eighth. Values are read in pairs, so {10,20,30,20,30,40,10,40} puts corner 0 at (10,20) and
     * corner 3 at (10,40).
     */
    public static PointQuad parseCornerPoints(int[] cornerPoints) {
        PointQuad pointQuad = null;
        if (cornerPoints != null && cornerPoints.length >= 8) {
            pointQuad = new PointQuad();
            pointQuad.x0 = cornerPoints[0];
            pointQuad.y0 = cornerPoints[1];
            pointQuad.x1 = cornerPoints[2];
            pointQuad.y1 = cornerPoints[3];
            pointQuad.x2 = cornerPoints[4];
            pointQuad.y2 = cornerPoints[5];
            pointQuad.x3 = cornerPoints[6];
            pointQuad.y3 = cornerPoints[7];
        }
        return pointQuad;
    }

    public String getText() {
        return text;
    }

    public BarcodeFormat getFormat() {
        return format;
    }

    public long getCreatedAt() {
        return createdAt;
    }

    public PointQuad getCornerPoints() {
        return cornerPoints;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public float getConfidence() {
        return confidence;
    }

    public void setConfidence(float confidence) {
        this.confidence = confidence;
    }

    @Override
    public String toString() {
        // Returns the decoded text unchanged, so a result built with null text gives null here.
        return text;
    }

    public float[] getPoints() {
        return points;
    }

    public void setPoints(float[] points) {
        // Keeps the array reference itself, and getPoints returns that same array, so edits on
        // either side are shared.
        this.points = points;
    }

    public float getAngle() {
        return angle;
    }

    public void setAngle(float angle) {
        this.angle = angle;
    }

    public float getBrightness() {
        return brightness;
    }

    public void setBrightness(float brightness) {
        this.brightness = brightness;
    }

    public int getOrientation() {
        return orientation;
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    public int getSourceWidth() {
        return sourceWidth;
    }

    public int getSourceHeight() {
        return sourceHeight;
    }
    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    /**
     * Read back through getFrameDecodeTime, as there is no getDecodeTime method.
     */
    public void setDecodeTime(long decodeTime) {
        this.decodeTime = decodeTime;
    }

    public void setLightValue(float lightValue) {
        this.lightValue = lightValue;
    }

    public void setDetectInfo(float[] detectInfo) {
        this.detectInfo = detectInfo;
    }

    public void setDetectTime(long detectTime) {
        this.detectTime = detectTime;
    }

    public void setFrameCount(int frameCount) {
        this.frameCount = frameCount;
    }

    public void setFirstFrameStamp(long firstFrameStamp) {
        this.firstFrameStamp = firstFrameStamp;
    }

    public void setCodeCount(int codeCount) {
        this.codeCount = codeCount;
    }

    /** Milliseconds the decoder spent on the frame that held the code. */
    public long getFrameDecodeTime() {
        return decodeTime;
    }

    /** Light (lux) the light sensor last read when the code was found. */
    public float getLightValue() {
        return lightValue;
    }

    /** When the code was detected. */
    public long getDetectTime() {
        return detectTime;
    }

    /** When the preview delivered its first frame. */
    public long getFirstFrameStamp() {
        return firstFrameStamp;
    }
}
