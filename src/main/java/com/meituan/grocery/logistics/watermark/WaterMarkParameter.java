/*
 * Immutable settings for one watermark: text, ARGB color, size in pixels, rotation in degrees and
 * alpha from 0 to 1. The nested Builder converts sizes from dp to pixels when they are set and
 * fills zero color, size or rotation with defaults at build time; buildWithDefaults takes every
 * value from constants and uses the signed-in account's identifier as text.
 */
package com.meituan.grocery.logistics.watermark;

import com.meituan.grocery.logistics.base.config.AppContext;
import com.meituan.grocery.logistics.base.service.account.LogisticsAccountInterface;
import com.meituan.grocery.logistics.base.utils.ServiceLoaderUtil;

public class WaterMarkParameter {

    private final String text;
    private final int textColor;
    private final float textSize;
    private final float rotation;
    private final float alpha;

    private static final float DEFAULT_TEXT_SIZE = 15f;
    private static final int DEFAULT_TEXT_COLOR = 0xFF000000;
    private static final float DEFAULT_ROTATION = -20f;

    private WaterMarkParameter(WaterMarkParameter.Builder builder) {
        this.text = builder.text;
        this.textColor = builder.textColor;
        this.textSize = builder.textSize;
        this.rotation = builder.rotation;
        this.alpha = builder.alpha;
    }

    public String getText() {
        return text;
    }

    public int getTextColor() {
        return textColor;
    }

    public float getTextSize() {
        return textSize;
    }

    public float getRotation() {
        return rotation;
    }

    public float getAlpha() {
        return alpha;
    }

    @Override
    public String toString() {
        return "Parameter{" + "mWaterMarkText='" + text + '\'' + ", mWaterMarkTextColor="
                + textColor + ", mWaterMarkTextSize=" + textSize + ", mWaterMarkRotation="
                + rotation + ", mWaterMarkAlpha=" + alpha + '}';
    }

    public static class Builder {
        private String text;
        private int textColor;
        private float textSize;
        private float rotation;
        private float alpha;

        public Builder setText(String text) {
            this.text = text;
            return this;
        }

        public Builder setTextColor(int textColor) {
            this.textColor = textColor;
            return this;
        }

        /**
         * Converts at set time, so the builder holds pixels; a size that rounds to 0 px is later
         * replaced by the default.
         */
        public Builder setTextSize(float textSize) {
            this.textSize = dpToPx(textSize);
            return this;
        }

        public Builder setRotation(float rotation) {
            this.rotation = rotation;
            return this;
        }

        public Builder setAlpha(float alpha) {
            this.alpha = alpha;
            return this;
        }

        public WaterMarkParameter build() {
            // Zero means unset here, so color 0 or a rotation of exactly 0 cannot be requested;
            // alpha has no default and stays 0 when never set.
            if (this.textColor == 0) {
                this.textColor = DEFAULT_TEXT_COLOR;
            }
            if (this.textSize == 0) {
                this.textSize = dpToPx(DEFAULT_TEXT_SIZE);
            }
            if (this.rotation == 0f) {
                this.rotation = DEFAULT_ROTATION;
            }
            return new WaterMarkParameter(this);
        }

        private int dpToPx(float dp) {
            // Uses scaledDensity, so the user's font scale enlarges the text, and adds 0.5 before
            // truncating to round: 15 dp at 3.0 gives 45.5, stored as 45.
            return (int) (dp * AppContext.getApplication().getResources().getDisplayMetrics().scaledDensity + 0.5f);
        }

        public WaterMarkParameter buildWithDefaults() {
            // The text may be "" or null here, and WaterMarkManager then draws no watermark.
            this.setText(getAccountId())
                    .setTextColor(DEFAULT_TEXT_COLOR)
                    .setTextSize(DEFAULT_TEXT_SIZE)
                    .setRotation(DEFAULT_ROTATION)
                    .setAlpha(0.05f);
            return build();
        }

        private String getAccountId() {
            LogisticsAccountInterface logisticsAccountInterface =
                    ServiceLoaderUtil.getService(
                            LogisticsAccountInterface.class, "xms-account-service");
            if (logisticsAccountInterface == null) {
                return "";
            } else {
                // The user: an SSO account's MIS, another account's user id.
                String mis = logisticsAccountInterface.getUserMis();
                // Falls back to the uid only when the MIS is null, not when it is empty.
                return mis != null ? mis : logisticsAccountInterface.getUid();
            }
        }
    }
}
