/*
 * Measures how a React Native text tree would lay out within a given width, and offers this as
 * both an async and a sync MSI call. The request's node tree is rebuilt as shadow nodes and
 * flattened into a Spannable. That text is laid out with a StaticLayout at the width converted
 * from dp to px, then read back into a response with the overall size and per-line details in dp.
 * Both entry points go through measureText. The callback also supplies the React context that the
 * shadow nodes and the UI implementation need.
 */
package com.meituan.android.mrn.msi.api.textsize;

import android.os.Build;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.StaticLayout;
import android.text.TextPaint;

import com.facebook.a.a.b_2;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.uimanager.NativeViewHierarchyOptimizer;
import com.facebook.react.uimanager.PixelUtil;
import com.facebook.react.uimanager.ReactShadowNode;
import com.facebook.react.uimanager.ReactStylesDiffMap;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.UIManagerModule;
import com.facebook.react.views.text.ReactBaseTextShadowNode;
import com.facebook.react.views.text.ReactRawTextShadowNode;
import com.facebook.react.views.text.ReactTextShadowNode;
import com.facebook.react.views.text.glidesupport.GlideBasedReactTextInlineImageShadowNode;
import com.meituan.android.mrn.component.mrntextview.TextEllipsizeUtil;
import com.meituan.android.mrn.msi.api.BaseMrnMsiApi;
import com.meituan.android.mrn.msi.api.textsize.bean.TextSizeRequest;
import com.meituan.android.mrn.msi.api.textsize.bean.TextSizeResponse;
import com.meituan.android.mrn.utils.JsonParser;
import com.meituan.msi.annotations.MsiApiMethod;
import com.meituan.msi.api.ApiErrorInfo;
import com.meituan.msi.bean.MsiCallback;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.List;
import java.util.Map;

public class TextSizeApi extends BaseMrnMsiApi {
  public static final String TAG = "TextSizeApi";
  /**
   * Code turned into the ApiErrorInfo that the async caller receives whenever measuring throws.
   */
  public static final int ERROR_CODE = 57998;

  /**
   * Written over the range of each a_2 span before layout, so each such span takes exactly one
   * character.
   */
  public static final char OBJECT_REPLACEMENT_CHAR = '\uFFFC';

  /**
   * Async entry point. Any Throwable, including one raised while reaching the React context, goes
   * to b_2.e and then to callback.onError with the exception message. Invalid input is not an
   * error: it yields a zeroed response through onSuccess.
   */
  @MsiApiMethod(
    name = "calculateTextSize",
    request = TextSizeRequest.class,
    response = TextSizeResponse.class,
    scope = "mrn"
  )
  public void calculateTextSize(TextSizeRequest request, final MsiCallback callback) {
    try {
      //计算之前确保容器和文本信息合法
      TextSizeResponse response = measureText(request, callback);
      //计算完成，给出结果
      callback.onSuccess(response);
    } catch (Throwable e) {
      b_2.e(TAG + "@calculateTextSize", e.toString());
      ApiErrorInfo errorCode = ApiErrorInfo.fromCode(ERROR_CODE);
      callback.onError(e.getMessage(), errorCode);
    }
  }

  /**
   * Sync entry point that returns the measured response directly. On any Throwable it returns null
   * and never calls the callback, which here only supplies the React context.
   */
  @MsiApiMethod(
    name = "calculateTextSizeSync",
    request = TextSizeRequest.class,
    response = TextSizeResponse.class,
    scope = "mrn"
  )
  public TextSizeResponse calculateTextSizeSync(TextSizeRequest request, final MsiCallback callback) {
    try {
      //计算之前确保容器和文本信息合法
      return measureText(request, callback);
    } catch (Throwable e) {
      b_2.e(TAG + "@calculateTextSizeSync", e.toString());
    }
    return null;
  }

  /**
   * 输入文本信息和容器信息，实例化文本容器，并进行计算
   *
   * @return 计算结果
   */
  public TextSizeResponse measureText(TextSizeRequest request, MsiCallback callback) {
    TextSizeResponse response = new TextSizeResponse();
    // A null request or params, or a maxWidth of 0 or below, returns the default response: width
    // 0, height 0 and no lines.
    if ((request == null) || (request.params == null) || (request.params.maxWidth <= 0)) {
      return response;
    }
    //maxWidth 需要做一下单位转换
    final float maxWidth = PixelUtil.toPixelFromDIP(request.params.maxWidth);
    // Builds the whole tree from the root node. A null root gives null, which fails the type check
    // below and leaves the response empty.
    ReactShadowNode shadowNode = buildNodeTree(request.params.node, null, callback);

    // createShadowNode only creates these three kinds, so this check fails only for a null root.
    if (shadowNode instanceof GlideBasedReactTextInlineImageShadowNode ||
            shadowNode instanceof ReactRawTextShadowNode ||
            shadowNode instanceof ReactTextShadowNode) {
      ReactBaseTextShadowNode rnTextShadowNode = (ReactBaseTextShadowNode) shadowNode;
      Spannable spannedFromShadowNode;
      // Flattens the tree into styled text, starting from an empty string with inline views
      // enabled.
      spannedFromShadowNode = ReactBaseTextShadowNodeUtil.buildSpannable(rnTextShadowNode, "", true, getUiImplementation(callback));
      int spannableLength = spannedFromShadowNode.length();
      com.facebook.react.views.text.glidesupport.a_2[] imageSpans = spannedFromShadowNode.getSpans(0, spannableLength, com.facebook.react.views.text.glidesupport.a_2.class);
      if (imageSpans != null && imageSpans.length >= 1) {
        // The span start and end are read from the unchanged original while the copy is rewritten.
        // For example, a span over offsets 4..6 becomes one U+FFFC at offset 4.
        SpannableStringBuilder builder = new SpannableStringBuilder(spannedFromShadowNode);
        for (com.facebook.react.views.text.glidesupport.a_2 span : imageSpans) {
          int start = spannedFromShadowNode.getSpanStart(span);
          int end = spannedFromShadowNode.getSpanEnd(span);
          builder = builder.replace(start, end, String.valueOf(OBJECT_REPLACEMENT_CHAR));
        }
        spannedFromShadowNode = builder;
      }
      // All line offsets reported later refer to this rewritten text.
      StaticLayout textLayout = createStaticLayout(spannedFromShadowNode, maxWidth);
      fillResponse(spannedFromShadowNode, textLayout, response);
    }
    return response;
  }

  /**
   * 从文本容器中获取计算结果
   *
   * @param response 计算结果
   */
  public void fillResponse(Spannable text, StaticLayout textLayout, TextSizeResponse response) {
    // Layout sizes are in px; they are converted to dp and rounded to 4 decimals, so 123.456789 dp
    // becomes 123.4568.
    response.width = roundToScale(PixelUtil.toDIPFromPixel(textLayout.getWidth()), 4);
    response.height = roundToScale(PixelUtil.toDIPFromPixel(textLayout.getHeight()), 4);

    List<TextSizeResponse.LinesInfoItem> linesInfo = response.linesInfo;

    int lineCount = textLayout.getLineCount();
    int start;
    int end;
    // Running sum of the rounded line heights, giving each line's distance from the top of the
    // text. Two lines of 20.5 give bottoms of 20.5 and 41.0.
    double bottom = 0;
    for (int i = 0; i < lineCount; i++) {
      start = textLayout.getLineStart(i);
      end = textLayout.getLineEnd(i);
      // getLineEnd is exclusive, so content includes any trailing newline of the line.
      String content = text.subSequence(start, end).toString();
      double width = roundToScale(PixelUtil.toDIPFromPixel(textLayout.getLineWidth(i)), 4);
      double height = roundToScale(PixelUtil.toDIPFromPixel(textLayout.getLineBottom(i) - textLayout.getLineTop(i)), 4);
      bottom += height;
      TextSizeResponse.LinesInfoItem lineItem = new TextSizeResponse.LinesInfoItem();
      lineItem.start = start;
      lineItem.end = end;
      lineItem.content = content;
      lineItem.width = width;
      lineItem.height = height;
      lineItem.bottom = bottom;
      linesInfo.add(lineItem);
    }

    int contentLength = text.length();

    // The ellipsized result is used below only when it is longer than the input text.
    Spannable ellipsisText = TextEllipsizeUtil.ellipsize(text, textLayout, true);
    int ellipsisTextLength = ellipsisText.length();

    // Runs only when ellipsizing added characters and there are at least two lines, so the indexes
    // lineCount - 2 and lineCount - 1 exist.
    if (contentLength < ellipsisTextLength && lineCount >= 2) {
      TextPaint paint = textLayout.getPaint();
      TextSizeResponse.LinesInfoItem lastNewLine = linesInfo.get(lineCount - 2);
      TextSizeResponse.LinesInfoItem lastLine = linesInfo.get(lineCount - 1);
      String ins = ellipsisText.subSequence(0, ellipsisTextLength).toString();

      //index of line break
      int idx = ins.indexOf("\n");
      // carry runs from just after the first newline of the ellipsized text to one past the
      // second-last line's end. It is taken off the second-last line item and prepended to the
      // last one.
      String carry = ellipsisText.toString().substring(idx + 1, lastNewLine.end + 1);

      int carryLength = carry.length();
      double carryWidth = paint.measureText(carry);

      // The second-last line's content is cut at the first newline of the ellipsized text.
      lastNewLine.content = ellipsisText.subSequence(lastNewLine.start, idx).toString();
      lastNewLine.end = lastNewLine.end - carryLength;
      lastNewLine.width = lastNewLine.width - carryWidth;

      lastLine.content = carry + lastLine.content;
      lastLine.start = lastLine.start - carryLength;
      lastNewLine.width = lastNewLine.width + carryWidth;
    }
  }

  /**
   * 使用指定容器宽度信息生成静态文本容器
   *
   * @param spanned 文本富文本信息
   * @param boxWidth   容器宽度
   * @return 文本容器
   */
  public StaticLayout createStaticLayout(Spannable spanned, final float boxWidth) {
    TextPaint textPaint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
    // StaticLayout.Builder exists only from API 23 (M). Older devices use the deprecated
    // constructor with the same normal alignment, spacing multiplier 1, extra spacing 0 and no
    // padding.
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
      //noinspection deprecation
      return new StaticLayout(spanned, textPaint, (int) boxWidth, Layout.Alignment.ALIGN_NORMAL, 1f, 0, false);
    }
    // The width is cast to int and the fraction dropped, so 300.7 px lays out at 300. The paint
    // has default attributes, so text sizes come from the spans.
    StaticLayout.Builder builder = StaticLayout.Builder.obtain(spanned, 0, spanned.length(), textPaint, (int) boxWidth);
    return builder.setAlignment(Layout.Alignment.ALIGN_NORMAL)
            .setHyphenationFrequency(Layout.HYPHENATION_FREQUENCY_NORMAL)
            .setIncludePad(false)
            .setLineSpacing(0, 1)
            .build();
  }

  /**
   * 按指定精度四舍五入
   */
  public double roundToScale(double src, int scale) {
    // new BigDecimal(double) takes the exact binary value, and HALF_UP then rounds at the given
    // scale; 10.123456 at scale 4 gives 10.1235.
    return new BigDecimal(src).setScale(scale, RoundingMode.HALF_UP).doubleValue();
  }

  /**
   * Builds depth-first: it creates this node, appends it as the last child of parent so request
   * order is kept, recurses into subNodes and returns the root. subNodes must be non-null because
   * isEmpty is called on it. A null entry inside it returns at once and adds nothing.
   */
  public ReactShadowNode buildNodeTree(TextSizeRequest.Node node, ReactShadowNode parentNode, MsiCallback callback) {
    if (node == null) {
      return null;
    }
    ReactShadowNode shadowNode = createShadowNode(node, callback);
    if (parentNode != null) {
      parentNode.addChildAt(shadowNode, parentNode.getChildCount());
    }
    if (!node.subNodes.isEmpty()) {
      for (TextSizeRequest.Node subNode : node.subNodes) {
        buildNodeTree(subNode, shadowNode, callback);
      }
    }
    return shadowNode;
  }

  /**
   * Chooses the node type by viewName. RCTTextInlineImage wraps props.source in a one-element
   * array, and RCTRawText takes props.text. Any other name, including null, becomes a
   * ReactTextShadowNode with all props applied as styles. Each node is configured before its
   * source, text or props are set, and props is cast to a map without checks.
   */
  @SuppressWarnings("unchecked")
  public ReactShadowNode createShadowNode(TextSizeRequest.Node node, MsiCallback callback) {
    ReactShadowNode shadowNode;
    String viewName = node.viewName;
    Map<String, Object> props = (Map<String, Object>) node.props;
    if ("RCTTextInlineImage".equals(viewName)) {
      shadowNode = new GlideBasedReactTextInlineImageShadowNode();
      configureShadowNode(shadowNode, node, callback);
      Map<String, Object> source = (Map<String, Object>) props.get("source");
      WritableArray sourceMapList = Arguments.createArray();
      sourceMapList.pushMap(JsonParser.toWritableMap(source));
      ((GlideBasedReactTextInlineImageShadowNode) shadowNode).setSource(sourceMapList);
    } else {
      if ("RCTRawText".equals(viewName)) {
        shadowNode = new ReactRawTextShadowNode();
        configureShadowNode(shadowNode, node, callback);
        String text = (String) props.get("text");
        ((ReactRawTextShadowNode) shadowNode).setText(text);
      } else {
        shadowNode = new ReactTextShadowNode();
        configureShadowNode(shadowNode, node, callback);
        WritableMap rnProps = JsonParser.toWritableMap(props);
        shadowNode.updateProperties(new ReactStylesDiffMap(rnProps));
      }
    }
    return shadowNode;
  }

  /**
   * Goes through the UIManagerModule of the callback's React context and returns q() of its UI
   * implementation, which spannedFromShadowNode takes as an argument.
   */
  public NativeViewHierarchyOptimizer getUiImplementation(MsiCallback callback) {
    return getReactContext(callback).getNativeModule(UIManagerModule.class).getUIImplementation().q();
  }

  /**
   * Every node gets react tag 0 and its viewName as class name. Each call wraps the callback's
   * React context in a new ThemedReactContext along with its application context.
   */
  public void configureShadowNode(ReactShadowNode shadowNode, TextSizeRequest.Node node, MsiCallback callback) {
    shadowNode.setReactTag(0);
    shadowNode.setViewClassName(node.viewName);
    shadowNode.setThemedContext(new ThemedReactContext(getReactContext(callback), getReactContext(callback).getApplicationContext()));
  }

  /**
   * Static forwarder to ReactBaseTextShadowNode.spannedFromShadowNode; being a subclass lets it
   * reach members visible only to subclasses.
   */
  public static class ReactBaseTextShadowNodeUtil extends ReactBaseTextShadowNode {
    public static Spannable buildSpannable(ReactBaseTextShadowNode node, String text, boolean supportsInlineViews, NativeViewHierarchyOptimizer nativeViewHierarchyOptimizer) {
      return ReactBaseTextShadowNode.spannedFromShadowNode(node, text, supportsInlineViews, nativeViewHierarchyOptimizer);
    }
  }
}
