/*
 * Response shape filled by TextWidthApi: one ContentResult for each valid entry, each mapping
 * measured strings to their sizes.
 */
package com.meituan.android.mrn.msi.api.textwidth.bean;

import com.meituan.msi.annotations.MsiSupport;

import java.util.List;
import java.util.Map;

/**
 * 用于生成 TextWidth 的返回数据
 */
@MsiSupport
public class TextWidthResponse {
    public List<ContentResult> contentResult;

    @MsiSupport
    public static class ContentResult {
        public String type;
        /**
         * Keyed by the measured string, so duplicate strings share one entry; null when every
         * string was empty.
         */
        public Map<String, TextInfo> textInfo;
    }

    /**
     * line stays null and lastLineWidth 0 unless requested.
     */
    @MsiSupport
    public static class TextInfo {
        /**
         * 宽度
         */
        public double width;
        /**
         * height 并不是所有项目都需要的
         * 未要求计算时为 -1
         */
        public double height = -1.f;
        /**
         * 当进行断行的时候, line会被记录
         * TextInfo -> List<String>
         */
        public List<String> line;
        /**
         * usePreciseWidth 开启时
         * 这里就指排版后最后一行文本的宽度
         */
        public double lastLineWidth;
    }
}
