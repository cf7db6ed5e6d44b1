/*
 * Pairs a photo file path with a millisecond timestamp; the constructor sets both public fields,
 * which stay writable afterwards.
 */
package com.meituan.android.grocery.gms.business.aicamera.bean;

/**
 * @Description 图片信息
 */
public class PhotoInfo {

    /**
     * 文件路径
     */
    public String filePath;

    /**
     * 开始使用的时间
     */
    public long useTime;

    public PhotoInfo(String filePath, long useTime) {
        this.filePath = filePath;
        this.useTime = useTime;
    }
}
