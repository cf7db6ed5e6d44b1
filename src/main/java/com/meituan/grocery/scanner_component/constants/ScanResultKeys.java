/*
 * Defines the string keys shared by the onDecode event sent to JavaScript, the metric tags built
 * by ScanReporter and the reply of GetDeviceLevelModule, so the code that writes these maps and
 * the code that reads them use the same names.
 */
package com.meituan.grocery.scanner_component.constants;

public class ScanResultKeys {
    public static final String DETECT_TIME_STAMP = "detectTimeStamp";// 检测时间戳
    public static final String LIGHT_LUX = "lightLux";// 光亮度,int
    public static final String DEFINITION = "definition";// 清晰度,int
    public static final String FRAME_DECODE_TIME = "frameDecodeTime";// 单帧解码时长
    public static final String CODE_FORMAT = "codeFormat";// 码制码制类型
    /**
     * Filled from ScanScaleUtils.getScalePercent for each successful scan.
     */
    public static final String CODE_PROPORTION = "codeProportion";// 图像中码占比百分比，数字越小说明码越小
    public static final String FILTER_NUM = "filterNum";// 参与过滤算法的结果个数
    public static final String ZOOM_FACTOR = "zoomFactor";// 缩放系数
    public static final String PAGE_NAME = "pageName";// 页面名字
    public static final String IS_DARK_OPEN = "isDarkOpen";// 是否打开暗光环境下的检测
    public static final String DEVICE_LEVEL = "deviceLevel";// 设备评级
    public static final String POI_ID = "poiId";// 商户id
    public static final String FIRST_FRAME_TIME = "firstFrameTime";//首帧时间

}
