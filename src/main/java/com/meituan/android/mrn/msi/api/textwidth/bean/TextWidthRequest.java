package com.meituan.android.mrn.msi.api.textwidth.bean;

import com.meituan.msi.annotations.MsiSupport;

import java.util.List;

/**
 * Each contentInfo entry is measured on its own and yields at most one contentResult.
 */
@MsiSupport
public class TextWidthRequest {
    /**
     * 属性为 ContentInfo
     */
    public List<ContentInfo> contentInfo;

    /**
     * fontSize and a non-empty content list are required, or the entry is dropped without a
     * result. maxWidth at its default of 0 means no line splitting.
     */
    @MsiSupport
    public static class ContentInfo {
        /**
         * 标记, 原样写入 contentResult
         */
        public String type;
        /**
         * 字体大小
         */
        public Double fontSize = null;
        /**
         * 文本数组
         */
        public List<String> content;
        /**
         * 最大宽度, 单位为 dp, 计算时转为像素
         * 无效时使用屏幕宽度
         */
        public double maxWidth = 0.0f;
        /**
         * 是否使用 StaticLayout 排版计算宽高
         */
        public boolean textLayout = false;
        //其他配置
        //未传递此字段时使用默认配置
        public ComputeConfig computeConfig;
    }

    /**
     * 计算配置, 未传入时使用默认值
     */
    @MsiSupport
    public static class ComputeConfig {
        //是否考虑断行, 表现在输出为 TextInfo -> line 键
        public boolean line = false;
        // 是否考虑高度
        public boolean height = false;
        //是否使用各行的最大宽度作为精确宽度
        public boolean usePreciseWidth = false;
        //其他的属性
        public String fontFamily = null;
        /**
         * Passed as-is to typeface resolution; null is allowed.
         */
        public String fontWeight = null;
        public String fontStyle = null;
        /**
         * letter之间的间距
         */
        public Float letterSpacing = null;
        /**
         * includeFontPadding : 是否包含字体内边距
         */
        public boolean includeFontPadding = false;
        /**
         * 断行策略
         */
        public String textBreakStrategy = "simple";
        /**
         * 是否跟随系统字体缩放
         */
        public boolean allowFontScaling = false;
    }
}
