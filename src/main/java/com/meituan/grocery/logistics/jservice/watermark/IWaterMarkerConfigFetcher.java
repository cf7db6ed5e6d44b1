package com.meituan.grocery.logistics.jservice.watermark;

public interface IWaterMarkerConfigFetcher {

    /**
     * 0.05f is a ratio, not a pixel size, meaning five percent. getDefaultRatio returns it unless
     * overridden.
     */
    float DEFAULT_TEXT_SIZE_RATIO = 0.05f;

    String WATERMARK_KEY = "WaterMarkKey";

    /**
     * @return waterMark switch
     */
    boolean isWaterMarkEnabled();

    /**
     * @return waterMark content
     */
    String getText();

    /**
     * @return waterMark color
     */
    int getColor();

    /**
     * @return waterMark alpha
     */
    int getAlpha();

    /**
     * @return watermark ratio
     */
    float getRatio();

    /**
     * @return default watermark size ratio
     */
    default float getDefaultRatio() {
        return DEFAULT_TEXT_SIZE_RATIO;
    }

}
