/*
 * Holds scan settings in an object built once through its nested Builder and read afterwards only
 * through getters, since it has no setters. The Builder keeps the defaults (threadCount 3, every
 * other field zero, false or null) and clamps threadCount and zoom as they are set. build copies
 * its fields into a new ScanOptions.
 */
package com.meituan.android.edfu.mbar.util;

import android.graphics.RectF;

public class ScanOptions {
    private int scanWidth;
    private String charset;
    private int previewWidth;
    private int previewHeight;
    private boolean inverted;
    private boolean beep;
    private boolean vibrate;
    /**
     * The RectF reference given to setCropRect is kept as is, so changing that RectF later also
     * changes the built options.
     */
    private RectF cropRect;
    private boolean continuous;
    private boolean tryHarder;
    /**
     * Stored exactly as given, with no range check.
     */
    private int rotation;
    private int threadCount;
    private float zoom;

    public int getScanWidth() {
        return scanWidth;
    }

    public String getCharset() {
        return charset;
    }

    public int getPreviewWidth() {
        return previewWidth;
    }

    public int getPreviewHeight() {
        return previewHeight;
    }

    public RectF getCropRect() {
        return cropRect;
    }

    public boolean isInverted() {
        return inverted;
    }

    public boolean isTryHarder() {
        return tryHarder;
    }

    public int getThreadCount() {
        return threadCount;
    }

    public int getRotation() {
        return rotation;
    }

    public boolean isContinuous() {
        return continuous;
    }

    public boolean isBeep() {
        return beep;
    }

    public boolean isVibrate() {
        return vibrate;
    }

    public float getZoom() {
        return zoom;
    }
    /**
     * Copies each builder field at build time, so later setter calls on the same Builder leave an
     * already built ScanOptions unchanged, apart from edits inside the shared RectF.
     */
    private ScanOptions(Builder builder) {
        this.scanWidth = builder.scanWidth;
        this.charset = builder.charset;
        this.previewWidth = builder.previewWidth;
        this.previewHeight = builder.previewHeight;
        this.beep = builder.beep;
        this.vibrate = builder.vibrate;
        this.inverted = builder.inverted;
        this.cropRect = builder.cropRect;
        this.continuous = builder.continuous;
        this.tryHarder = builder.tryHarder;
        this.rotation = builder.rotation;
        this.threadCount = builder.threadCount;
        this.zoom = builder.zoom;

    }

    public static class Builder {
        private int scanWidth;
        private String charset;
        private int previewWidth;
        private int previewHeight;
        private boolean inverted;
        private boolean beep;
        private boolean vibrate;
        private RectF cropRect;
        private boolean continuous;
        private boolean tryHarder;
        private int rotation;
        /**
         * The default of 3 applies when setThreadCount is never called and already lies within the
         * 0 to 5 range the setter enforces.
         */
        private int threadCount = 3;
        /**
         * Starts at 0, below the 1 to 2 range setZoom enforces, so getZoom returns 0 unless
         * setZoom was called.
         */
        private float zoom;

        public Builder setScanWidth(int scanWidth) {
            this.scanWidth = scanWidth;
            return this;
        }
        public Builder setCharset(String charset) {
            this.charset = charset;
            return this;
        }

        public Builder setPreviewWidth(int previewWidth) {
            this.previewWidth = previewWidth;
            return this;
        }

        public Builder setPreviewHeight(int previewHeight) {
            this.previewHeight = previewHeight;
            return this;
        }

        public Builder setInverted(boolean inverted) {
            this.inverted = inverted;
            return this;
        }

        public Builder setBeep(boolean beep) {
            this.beep = beep;
            return this;
        }

        public Builder setVibrate(boolean vibrate) {
            this.vibrate = vibrate;
            return this;
        }

        public Builder setCropRect(RectF cropRect) {
            this.cropRect = cropRect;
            return this;
        }

        public Builder setContinuous(boolean continuous) {
            this.continuous = continuous;
            return this;
        }

        /**
         * Clamps into 0..5: 8 becomes 5, -1 becomes 0 and 3 is kept.
         */
        public Builder setThreadCount(int threadCount) {
            if (threadCount > 5) {
                threadCount = 5;
            }
            if (threadCount < 0) {
                threadCount = 0;
            }
            this.threadCount = threadCount;
            return this;
        }
        public Builder setTryHarder(boolean tryHarder) {
            this.tryHarder = tryHarder;
            return this;
        }

        public Builder setRotation(int rotation) {
            this.rotation = rotation;
            return this;
        }

        /**
         * Clamps into 1.0..2.0: 3.5 becomes 2.0 and 0.5 becomes 1.0. NaN fails both comparisons
         * and is stored unchanged.
         */
        public Builder setZoom(float zoom) {
            if (zoom > 2.0f) {
                zoom = 2.0f;
            }
            if (zoom < 1.0f) {
                zoom = 1.0f;
            }
            this.zoom = zoom;
            return this;
        }

        /**
         * Each call makes a fresh ScanOptions from the builder's current fields, so one Builder
         * can produce several option sets.
         */
        public ScanOptions build() {
            return new ScanOptions(this);
        }
    }
}
