/*
 * Measures text for callers through two API methods, where getTextWidth only passes the result of
 * getTextWidthSync to the callback. Each request entry sets font, size and letter spacing on one
 * TextPaint. Each string in the entry is then measured either with TextPaint.measureText or with a
 * StaticLayout built at a maximum width. A StaticLayout is built only for layout sizing, precise
 * width or line splitting, and its lines give the split text and the widest and last line widths.
 * Results are grouped per entry and keyed by the measured string.
 */
package com.meituan.android.mrn.msi.api.textwidth;

import android.content.Context;
import android.graphics.Paint;
import android.os.Build;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;

import com.facebook.a.a.b_2;
import com.facebook.react.uimanager.v;
import com.facebook.react.views.text.l;
import com.meituan.android.context.MRNAppContext;
import com.meituan.android.mrn.msi.api.BaseMrnMsiApi;
import com.meituan.android.mrn.msi.api.textwidth.bean.TextWidthRequest;
import com.meituan.android.mrn.msi.api.textwidth.bean.TextWidthResponse;
import com.meituan.msi.annotations.MsiApiMethod;
import com.meituan.msi.bean.MsiCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 测量字符串宽度
 */
public class TextWidthApi extends BaseMrnMsiApi {
    // StaticLayout 的行间距附加值与倍数
    private static final float SPACING_ADD = 0.0F;
    private static final float SPACING_MULT = 1.0F;

    @MsiApiMethod(name = "getTextWidthSync", request = TextWidthRequest.class, response = TextWidthResponse.class, scope = "mrn")
    public TextWidthResponse getTextWidthSync(TextWidthRequest request, MsiCallback msiCallback) {
        // A null or empty list of entries returns a response whose contentResult stays null rather
        // than an empty list.
        TextWidthResponse response = new TextWidthResponse();
        if (request.contentInfo == null || request.contentInfo.size() == 0) {
            return response;
        }
        //所有 contentInfo 共用同一个 TextPaint 进行测量
        Context context = MRNAppContext.getContext();
        // One paint is shared by all entries. Size is only set when it is not negative, and letter
        // spacing is reset to 0 unless it is given. An entry that skips the size keeps the value
        // left by the previous entry.
        TextPaint textPaint = new TextPaint();
        //遍历 request contentInfo
        for (TextWidthRequest.ContentInfo contentInfo : request.contentInfo) {
            //下列数据良好性校验
            if (contentInfo.fontSize == null || contentInfo.content == null || contentInfo.content.size() == 0) {
                //无效数据
                continue;
            }
            // Entries failing the check above produce no result, so contentResult can be shorter
            // than contentInfo and positions do not line up; type is the way to match results to
            // entries.
            TextWidthResponse.ContentResult contentResult = new TextWidthResponse.ContentResult();
            //首先获得 type
            contentResult.type = contentInfo.type;

            // 未传入计算配置时使用默认配置
            TextWidthRequest.ComputeConfig computeConfig = contentInfo.computeConfig;
            // A fresh ComputeConfig carries the field defaults: no lines, no height, no precise
            // width, no font scaling, and the simple break strategy.
            if (contentInfo.computeConfig == null) { //空配置的情况
                computeConfig = new TextWidthRequest.ComputeConfig();
            }
            //将当前的字体信息设置进去, 字体使用 Assets 资源构建
            textPaint.setTypeface(l.a(
                null,
                l.b(computeConfig.fontStyle),
                l.a(computeConfig.fontWeight),
                computeConfig.fontFamily,
                context.getResources().getAssets()
            ));
            //字体大小转为像素并向上取整
            float textSize = (float) Math.ceil(scaleToPixels(contentInfo.fontSize.doubleValue(), computeConfig.allowFontScaling));
            //设置字体大小也需要发生变化
            if (textSize >= 0) {
                // The converted size is rounded up before use, e.g. 14.2 becomes 15.
                textPaint.setTextSize(textSize);
            }
            /*
             * letter spacing
             * 先转为像素, 再除以字号换算为 TextPaint 使用的 em 单位
             */
            textPaint.setLetterSpacing(0f);
            // TextPaint takes letter spacing in ems, so the converted spacing is divided by the
            // text size; e.g. a spacing of 2 with a size of 16 gives 0.125. The size check keeps
            // this from dividing by zero.
            if(computeConfig.letterSpacing != null && textPaint.getTextSize() > 0){
                float letterSpacing = scaleToPixels(computeConfig.letterSpacing, computeConfig.allowFontScaling) / textPaint.getTextSize();
                b_2.b("MRNTextWidth", " After letterSpacing "+ letterSpacing + " TextSize "+ textPaint.getTextSize());
                textPaint.setLetterSpacing(letterSpacing);
            }
            // maxWidth param
            boolean maxWidthValid = false;
            // A maxWidth of zero or less, including the default of 0, falls back to v.b(context)
            // and leaves maxWidthValid false, which turns off line splitting for this entry.
            int maxWidth = 0;
            // maxWidth 转为像素, 无效时使用屏幕宽度
            maxWidth = Math.round(v.b(contentInfo.maxWidth));
            if (Float.isNaN(maxWidth) || maxWidth <= 0) {
                //使用屏幕宽度
                maxWidth = v.b(context);
            } else {
                //maxWidth 有效
                maxWidthValid = true;
            }
            //解析文本, 结果按文本存入 textInfo map
            Map<String, TextWidthResponse.TextInfo> resultMap = null;
            // Null or empty strings are skipped and get no entry; a string listed twice is
            // measured twice and the later result replaces the earlier one in the map.
            for (String s : contentInfo.content) {
                if (TextUtils.isEmpty(s)) {
                    continue;
                }
                TextWidthResponse.TextInfo textInfo = new TextWidthResponse.TextInfo();
                StaticLayout layout = null;
                boolean fontPadding = computeConfig.includeFontPadding;
                float width = 0.0f;
                //需要排版、精确宽度或断行时才构建 StaticLayout
                if(contentInfo.textLayout
                        || computeConfig.usePreciseWidth
                        || (computeConfig.line && maxWidthValid)
                ) {
                    // Only the Builder path applies textBreakStrategy and hyphenation; the
                    // constructor used below takes no break strategy.
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                        //API 23 及以上使用 StaticLayout.Builder, 可指定断行策略
                        layout = StaticLayout.Builder.obtain(s, 0, s.length(), textPaint, maxWidth)
                            .setAlignment(Layout.Alignment.ALIGN_NORMAL)
                            .setBreakStrategy(toBreakStrategy(computeConfig.textBreakStrategy))
                            .setHyphenationFrequency(Layout.HYPHENATION_FREQUENCY_NORMAL)
                            .setIncludePad(fontPadding)
                            .setLineSpacing(0.0f, 1.f)
                            .build();
                    } else {
                        layout = new StaticLayout(s, textPaint, maxWidth, Layout.Alignment.ALIGN_NORMAL, 1.f, 0.f, fontPadding);
                    }
                    //layout 完成以后, 看是否计算行列表
                    if (computeConfig.line && maxWidthValid && layout != null) {
                        // Each line runs from its start offset to the next line's start, and the
                        // last line runs to the end of the string; e.g. "abcdef" laid out as "abc"
                        // and "def" has starts 0 and 3, giving substrings 0 to 3 and 3 to the end.
                        List<String> list = new ArrayList<>();
                        for (int index = 0; index < layout.getLineCount(); index++) {
                            if (index < layout.getLineCount() - 1) {
                                list.add(s.substring(layout.getLineStart(index), layout.getLineStart(index + 1)));
                            } else {
                                list.add(s.substring(layout.getLineStart(layout.getLineCount() - 1)));
                            }
                        }
                        textInfo.line = list;
                    }
                    //如果 usePreciseWidth 开启
                    //则取各行的最大宽度, 并记录最后一行的宽度
                    if (computeConfig.usePreciseWidth && layout != null) {
                        // maxWidth1 ends as the widest line and lastLineWidth as the last line's
                        // width; with lines of 80, 120 and 40, width becomes 120 and lastLineWidth
                        // 40.
                        int lineCount = layout.getLineCount();
                        float maxWidth1 = 0;
                        float lastLineWidth = 0;
                        for (int index = 0; index < lineCount; index++) {
                            lastLineWidth = layout.getLineMax(index);
                            if (lastLineWidth > maxWidth1) {
                                maxWidth1 = lastLineWidth;
                            }
                            width = maxWidth1;
                        }
                        textInfo.lastLineWidth = v.d(lastLineWidth);
                    }
                }
                //一次性计算宽度、高度
                if(contentInfo.textLayout && layout != null) {
                    //排版计算: 未开启 usePreciseWidth 时使用 layout 的宽度
                    if(!computeConfig.usePreciseWidth) {
                        // StaticLayout.getWidth returns the width the layout was built with, so
                        // here width equals maxWidth or the fallback width, not the width of the
                        // text itself.
                        width = layout.getWidth();
                    }
                    textInfo.width = v.d(width);
                    if (computeConfig.height) {
                        // Layout height covers every laid-out line, while the branch below gives a
                        // single line's height from the font metrics.
                        textInfo.height = v.d(layout.getHeight());
                    }
                } else {
                    //纯文本计算
                    width = textPaint.measureText(s);
                    // Here width always comes from measureText: if usePreciseWidth built a layout
                    // above without textLayout, its widest-line value is replaced and only
                    // lastLineWidth keeps the layout result.
                    textInfo.width = v.d(width);
                    if (computeConfig.height) {
                        Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
                        // Bottom minus top spans the font's full vertical extent for one line,
                        // whatever characters the string contains.
                        textInfo.height = v.d(fontMetrics.bottom - fontMetrics.top);
                    }
                }
                //创建map
                if (resultMap == null) {
                    // The map is made lazily, so an entry whose strings are all empty ends with
                    // textInfo null.
                    resultMap = new HashMap<>();
                }
                resultMap.put(s, textInfo);
            }
            //遍历完毕, 对于当前的 contentInfo.content, 都有对应的 textInfo
            contentResult.textInfo = resultMap;
            // response中的数据也需要创建
            if (response.contentResult == null) {
                // The list is also made lazily, so contentResult stays null when no entry passes
                // the validity check.
                response.contentResult = new ArrayList<>();
            }
            response.contentResult.add(contentResult);
        }
        return response;
    }

    @MsiApiMethod(name = "getTextWidth", request = TextWidthRequest.class, response = TextWidthResponse.class, scope = "mrn")
    public void getTextWidth(TextWidthRequest request, MsiCallback msiCallback) {
        // Does the same work as the sync method and hands its response, which may have a null
        // contentResult, to onSuccess.
        msiCallback.onSuccess(getTextWidthSync(request, msiCallback));
    }

    ///////////////////////////////////////////////////////////////////////////
    // convert tools
    ///////////////////////////////////////////////////////////////////////////

    /**
     * Converts a value to pixels, applying font scaling when it is allowed.
     */
    float scaleToPixels(double dp, boolean allowFontScaling) {
        // allowFontScaling selects v.c, otherwise v.b; both the font size and the letter spacing
        // go through this choice.
        return allowFontScaling ? v.c(dp) : v.b(dp);
    }

    /**
     * 1. transform text break strategy into a {@link Layout} break strategy
     * 2. resolve default value
     *
     * @param rnTextBreakStrategy RN text break strategy declaration
     * @return Text break strategy
     */
    int toBreakStrategy(String rnTextBreakStrategy) {
        // getTextWidthSync only calls this on API 23 and up, so this early return matters only for
        // other callers.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.M){
            return android.text.Layout.BREAK_STRATEGY_SIMPLE;
        }
        if (rnTextBreakStrategy != null) {
            switch (rnTextBreakStrategy) {
                case "simple":
                    return Layout.BREAK_STRATEGY_SIMPLE;
                case "highQuality":
                    return Layout.BREAK_STRATEGY_HIGH_QUALITY;
                case "balanced":
                    return Layout.BREAK_STRATEGY_BALANCED;
                // Unrecognised names fall through to the simple strategy below, as does a null
                // name; matching is case-sensitive, so "Simple" also ends up simple.
                default:
            }
        }
        //default
        return Layout.BREAK_STRATEGY_SIMPLE;
    }
}
