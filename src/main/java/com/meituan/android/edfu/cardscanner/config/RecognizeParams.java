/*
 * Holds a recognition request that cannot change once built. It is filled through the nested
 * Builder, whose setters return the builder for chaining. build() copies every builder field into
 * a new object whose fields are final. Nothing is validated anywhere, so a setter never called
 * leaves its field at 0, false or null.
 */
package com.meituan.android.edfu.cardscanner.config;

/**
 * A recognition request as the MSI page gives it; CardScannerManager turns it into a RecognizeConfig.
 */
public class RecognizeParams {
    /**
     * Public and final: each field is set once in the constructor and read directly, with no
     * getters.
     */
    public final int appId;
    public final String businessId;
    public final int type;
    public final boolean releaseMode;
    public final int detectMode;
    public final String tag;
    public final int capacity;
    public final boolean enableScanDowngrade;
    public final int flashMode;
    /**
     * Numeric settings such as jpegQuality and maxAlbumBitmapPixels are stored exactly as given,
     * with no range check or default.
     */
    public final int jpegQuality;
    public final int maxAlbumBitmapPixels;
    public final String reserved;
    public final int maxScanTime;
    public final int stableCheckDuration;
    public final String target;
    public final boolean useClippedImg;

    /**
     * Private, so the only way to get an instance is through Builder.build(). It copies all
     * sixteen builder fields one to one.
     */
    private RecognizeParams(Builder b) {
        appId = b.appId;
        businessId = b.businessId;
        type = b.type;
        releaseMode = b.releaseMode;
        detectMode = b.detectMode;
        tag = b.tag;
        capacity = b.capacity;
        enableScanDowngrade = b.enableScanDowngrade;
        flashMode = b.flashMode;
        jpegQuality = b.jpegQuality;
        maxAlbumBitmapPixels = b.maxAlbumBitmapPixels;
        reserved = b.reserved;
        maxScanTime = b.maxScanTime;
        stableCheckDuration = b.stableCheckDuration;
        target = b.target;
        useClippedImg = b.useClippedImg;
    }

    /**
     * Mutable and reusable. Every field starts at 0, false or null, and calling a setter twice
     * keeps the last value.
     */
    public static class Builder {
        private int appId;
        private String businessId;
        private int type;
        private boolean releaseMode;
        private int detectMode;
        private String tag;
        private int capacity;
        private boolean enableScanDowngrade;
        private int flashMode;
        private int jpegQuality;
        private int maxAlbumBitmapPixels;
        private String reserved;
        private int maxScanTime;
        private int stableCheckDuration;
        private String target;
        private boolean useClippedImg;

        public Builder setAppId(int appId) {
            this.appId = appId;
            return this;
        }

        public Builder setBusinessId(String businessId) {
            this.businessId = businessId;
            return this;
        }

        public Builder setType(int type) {
            this.type = type;
            return this;
        }

        public Builder setReleaseMode(boolean releaseMode) {
            this.releaseMode = releaseMode;
            return this;
        }

        public Builder setDetectMode(int detectMode) {
            this.detectMode = detectMode;
            return this;
        }

        public Builder setTag(String tag) {
            this.tag = tag;
            return this;
        }

        public Builder setCapacity(int capacity) {
            this.capacity = capacity;
            return this;
        }

        public Builder setEnableScanDowngrade(boolean enable) {
            this.enableScanDowngrade = enable;
            return this;
        }

        public Builder setFlashMode(int flashMode) {
            this.flashMode = flashMode;
            return this;
        }

        public Builder setJpegQuality(int jpegQuality) {
            this.jpegQuality = jpegQuality;
            return this;
        }

        public Builder setMaxAlbumBitmapPixels(int pixels) {
            this.maxAlbumBitmapPixels = pixels;
            return this;
        }

        public Builder setReserved(String reserved) {
            this.reserved = reserved;
            return this;
        }

        public Builder setMaxScanTime(int maxScanTime) {
            this.maxScanTime = maxScanTime;
            return this;
        }

        public Builder setStableCheckDuration(int duration) {
            this.stableCheckDuration = duration;
            return this;
        }

        public Builder setTarget(String target) {
            this.target = target;
            return this;
        }

        public Builder setUseClippedImg(boolean useClippedImg) {
            this.useClippedImg = useClippedImg;
            return this;
        }

        /**
         * Each call creates a new object from the builder's current values, so setter calls made
         * after build() never change an object already returned.
         */
        public RecognizeParams build() {
            return new RecognizeParams(this);
        }
    }
}
