/*
 * Supplies fixed watermark settings: the watermark is reported as enabled, while color, alpha and
 * ratio are all zero, and nothing here reads stored or remote configuration.
 */
package com.meituan.android.grocery.gms.watermark;

import com.meituan.grocery.logistics.jservice.watermark.IWaterMarkerConfigFetcher;

public class WaterMarkFetcherImpl implements IWaterMarkerConfigFetcher {
    @Override
    public boolean isWaterMarkEnabled() {
        return true;
    }

    @Override
    public String getText() {
        return "";
    }

    @Override
    public int getColor() {
        return 0;
    }

    @Override
    public int getAlpha() {
        return 0;
    }

    @Override
    public float getRatio() {
        return 0;
    }
}
