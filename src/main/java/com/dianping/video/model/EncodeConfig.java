/*
 * Holds video encoding settings: x264 preset, CRF, a rate-control mode with base bitrate, maximum
 * bitrate and buffer size, plus frame rate and output width and height. Every field starts at -1
 * or null to mark it unset, and the getters return those raw values, so the class applies no
 * defaults itself. The DEFAULT_ constants are there for callers to substitute when a field is
 * unset. The nested classes list the accepted string values for preset and rate-control mode.
 */
package com.dianping.video.model;

public class EncodeConfig {

    /**
     * The fastest x264 preset, trading compression efficiency for encoding speed.
     */
    public static final String DEFAULT_PRESET = X264Preset.ULTRAFAST;
    /**
     * In x264, a lower CRF gives higher quality and larger output; 28 leans toward smaller files.
     */
    public static final int DEFAULT_CRF = 28;
    public static final int DEFAULT_FRAME_RATE = 20;

    /**
     * Stays null until setPreset is called; getPreset does not fall back to DEFAULT_PRESET.
     */
    private String preset = null;

    /**
     * -1 marks an unset CRF; it lies outside x264's valid CRF range, so it cannot clash with a
     * real setting.
     */
    private int crf = -1;

    //码率控制模式
    private String rateControl = null;

    //基础码率
    private int bitrate = -1;

    //最大码率
    private int maxBitrate = -1;

    //缓冲区大小
    private int bufferSize = -1;

    /**
     * Frame rate, width and height also use -1 for unset, and none of the setters check the value.
     */
    private int frameRate = -1;
    private int width = -1;
    private int height = -1;

    /**
     * Returns the width of this EncodeConfig object.
     *
     * @return 视频最终被编码的宽度
     */
    public int getWidth() {
        return width;
    }

    /**
     * 设置最终编码的宽度
     * @param width  编码宽度
     */
    public void setWidth(int width) {
        this.width = width;
    }

    /**
     * @return 视频最终被编码的高度
     */
    public int getHeight() {
        return height;
    }

    /**
     * 设置最终编码的高度
     * @param height  编码高度
     */
    public void setHeight(int height) {
        this.height = height;
    }

    /**
     * @return 预设的编码速度
     */
    public String getPreset() {
        return preset;
    }

    /**
     * 设置x264的预设的编码速度
     * @param preset  X264Preset定义的值
     */
    public void setPreset(String preset) {
        this.preset = preset;
    }

    /**
     * @return 视频编码的CRF值
     */
    public int getCrf() {
        return crf;
    }

    /**
     * 设置CRF值
     * @param crf CRF值
     */
    public void setCrf(int crf) {
        this.crf = crf;
    }

    /**
     * @return 获取码率控制模式
     */
    public String getRateControl() {
        return rateControl;
    }

    /**
     * 设置码率控制模式
     * @param rateControl RateControlMode定义的三个常量
     */
    public void setRateControl(String rateControl) {
        // Stored as given, with no check against the RateControlMode constants.
        this.rateControl = rateControl;
    }

    public int getBitrate() {
        return bitrate;
    }

    public void setBitrate(int bitrate) {
        this.bitrate = bitrate;
    }

    public int getMaxBitrate() {
        return maxBitrate;
    }

    public void setMaxBitrate(int maxBitrate) {
        this.maxBitrate = maxBitrate;
    }

    public int getBufferSize() {
        return bufferSize;
    }

    public void setBufferSize(int bufferSize) {
        this.bufferSize = bufferSize;
    }

    /**
     * @return 视频帧率
     */
    public int getFrameRate() {
        return frameRate;
    }

    /**
     * 设置视频帧率
     * @param frameRate 视频帧率
     */
    public void setFrameRate(int frameRate) {
        this.frameRate = frameRate;
    }

    /**
     * Preset names ordered from fastest to slowest, matching the strings x264 accepts for its
     * preset option.
     */
    public static class X264Preset {
        /**
         *最快
         */
        public static final String ULTRAFAST = "ultrafast";

        public static final String SUPERFAST = "superfast";

        public static final String VERYFAST = "veryfast";

        public static final String FASTER = "faster";

        public static final String FAST = "fast";

        public static final String MEDIUM = "medium";

        public static final String SLOW = "slow";

        public static final String SLOWER = "slower";

        public static final String VERYSLOW = "veryslow";

        /**
         *最慢
         */
        public static final String PLACEBO = "placebo";
    }

    /**
     * Accepted strings for setRateControl.
     */
    public static class RateControlMode {
        public static final String AUTO_VBR = "auto_vbr";

        /**
         * 可变码率模式
         */
        public static final String VBR = "vbr";

        /**
         * 常量码率
         */
        public static final String CBR = "cbr";
    }

}
