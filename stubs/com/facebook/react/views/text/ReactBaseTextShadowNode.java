// Stand-in for React Native's base text shadow node (host runtime, not rebuilt): a text's style props (fontSize in
// sp, color, fontWeight, fontStyle) and the spanned text of a text node tree: raw texts in order, each text's style as
// spans over its part (the root's font size is 14 sp unless set), an inline image as one character with its image
// span.
package com.facebook.react.views.text;

import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;

import com.facebook.react.uimanager.NativeViewHierarchyOptimizer;
import com.facebook.react.uimanager.PixelUtil;
import com.facebook.react.uimanager.ReactShadowNode;
import com.facebook.react.uimanager.ReactStylesDiffMap;
import com.facebook.react.views.text.glidesupport.GlideBasedReactTextInlineImageShadowNode;

import java.util.ArrayList;
import java.util.List;

public class ReactBaseTextShadowNode extends ReactShadowNode {
    private static final float DEFAULT_FONT_SIZE_SP = 14;
    private float mFontSizeSp = Float.NaN;
    private Integer mColor;
    private int mStyle = Typeface.NORMAL;

    /**
     * Only fontSize, color, fontWeight and fontStyle are read here; React Native's text node also
     * takes fontFamily, lineHeight, letterSpacing, textDecorationLine, backgroundColor and more.
     */
    @Override
    public void updateProperties(ReactStylesDiffMap props) {
        if (props.hasKey("fontSize") && !props.isNull("fontSize")) {
            mFontSizeSp = (float) props.getDouble("fontSize", DEFAULT_FONT_SIZE_SP);
        }
        if (props.hasKey("color") && !props.isNull("color")) {
            mColor = (int) (long) props.getDouble("color", 0);
        }
        if (props.hasKey("fontWeight") && !props.isNull("fontWeight")) {
            String weight = props.getString("fontWeight");
            boolean bold = "bold".equals(weight) || (weight.matches("\\d+") && Integer.parseInt(weight) >= 500);
            mStyle = bold ? mStyle | Typeface.BOLD : mStyle & ~Typeface.BOLD;
        }
        if (props.hasKey("fontStyle") && !props.isNull("fontStyle")) {
            mStyle = "italic".equals(props.getString("fontStyle")) ? mStyle | Typeface.ITALIC : mStyle & ~Typeface.ITALIC;
        }
    }

    /**
     * Neither supportsInlineViews nor the optimizer is used here, whereas React Native uses both
     * to place inline views inside the text.
     */
    protected static Spannable spannedFromShadowNode(ReactBaseTextShadowNode textShadowNode, String text,
                                                     boolean supportsInlineViews,
                                                     NativeViewHierarchyOptimizer nativeViewHierarchyOptimizer) {
        SpannableStringBuilder sb = new SpannableStringBuilder();
        if (text != null) {
            sb.append(text);
        }
        List<Object[]> ops = new ArrayList<>();
        build(textShadowNode, sb, ops);
        if (Float.isNaN(textShadowNode.mFontSizeSp)) {
            ops.add(0, new Object[] {new AbsoluteSizeSpan(Math.round(PixelUtil.toPixelFromSP(DEFAULT_FONT_SIZE_SP))), 0, sb.length()});
        }
        // outer spans first, so that an inner text's style wins where both apply
        for (Object[] op : ops) {
            sb.setSpan(op[0], (Integer) op[1], (Integer) op[2], Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return sb;
    }

    private static void build(ReactShadowNode node, SpannableStringBuilder sb, List<Object[]> ops) {
        int start = sb.length();
        int index = ops.size();
        for (int i = 0; i < node.getChildCount(); i++) {
            ReactShadowNode child = node.getChildAt(i);
            if (child instanceof ReactRawTextShadowNode) {
                String childText = ((ReactRawTextShadowNode) child).getText();
                sb.append(childText == null ? "" : childText);
            } else if (child instanceof GlideBasedReactTextInlineImageShadowNode) {
                sb.append("I");
                ops.add(new Object[] {((GlideBasedReactTextInlineImageShadowNode) child).buildInlineImageSpan(),
                        sb.length() - 1, sb.length()});
            } else {
                // Any other child is walked as if it were text here; React Native recurses only
                // into text nodes and, for any other child, adds an inline-view placeholder when
                // inline views are supported or throws otherwise.
                build(child, sb, ops);
            }
        }
        if (node instanceof ReactBaseTextShadowNode && sb.length() > start) {
            ReactBaseTextShadowNode text = (ReactBaseTextShadowNode) node;
            if (!Float.isNaN(text.mFontSizeSp)) {
                ops.add(index, new Object[] {new AbsoluteSizeSpan(Math.round(PixelUtil.toPixelFromSP(text.mFontSizeSp))), start, sb.length()});
            }
            if (text.mColor != null) {
                ops.add(index, new Object[] {new ForegroundColorSpan(text.mColor), start, sb.length()});
            }
            if (text.mStyle != Typeface.NORMAL) {
                ops.add(index, new Object[] {new StyleSpan(text.mStyle), start, sb.length()});
            }
        }
    }
}
