/*
 * Data holder for one watermark: an icon string plus its text.
 */
package com.meituan.msi.api.image.watermark;

import com.meituan.msi.annotations.MsiSupport;

@MsiSupport
public class WatermarkInfo {
    public String icon;

    // 水印内容
    public String desc;
}
