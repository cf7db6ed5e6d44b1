/*
 * A horizontal row whose content comes from an ItemHolder chosen by an integer item style. The row
 * sets its own padding and gravity, and every text, hint, image, divider, tag and style accessor
 * is handed to that holder. The XML constructor reads the style attribute, builds the holder's
 * view in initView, and then lets the holder read its own attributes; the Style constructor
 * converts the enum to the integer first. Clicks pass through one internal listener, which asks an
 * attached ItemExtension whether to pass the click on before calling the user's listener.
 */
package com.meituan.android.common.ui.listview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.meituan.android.common.ui.R;
import com.meituan.android.common.ui.listview.extension.ItemExtension;
import com.meituan.android.common.ui.listview.holder.ItemHolder;
import com.meituan.android.common.ui.utils.DensityUtils;

public class MtListItem extends LinearLayout {


    /**
     * 定义了一系列的style用来表示不同的Item样式，这里的每一个item style都对应了一个实际的
     * {@link ItemHolder}。
     */
    public static final int STYLE_ONELINE = 0;
    public static final int STYLE_TWOLINE = 1;
    public static final int STYLE_THREELINE = 2;
    public static final int STYLE_ADDRESS = 3;
    public static final int STYLE_QUESTION = 4;
    /**
     * The value is 7, not 5, so the integers 5 and 6 have no style; valueToStyle maps them to
     * ONELINE.
     */
    public static final int STYLE_SHOWMORE = 7;

    /**
     * Enum twin of the STYLE_ integers; styleToValue and valueToStyle convert between the two
     * forms.
     */
    public enum Style {
        ONELINE,
        TWOLINE,
        THREELINE,
        ADDRESS,
        QUESTION,
        SHOWMORE,
    }

    /**
     * 支持的最大和最小图片大小，单位：dip
     */
    public static final int MAX_IMAGE_SIZE = 22;
    public static final int MIN_IMAGE_SIZE = 14;

    /**
     * 提示文字的颜色样式
     */
    public static final int HINT_STYLE_DEFAULT = 0;
    public static final int HINT_STYLE_MUTED = 1;
    public static final int HINT_STYLE_STRONG = 2;

    /**
     * 显示文本支持两种样式：粗体和普通字体
     */
    public static final int TEXT_STYLE_DEFAULT = 0;
    public static final int TEXT_STYLE_BOLD = 1;


    /**
     * Set only through the overridden setOnClickListener, and called by internalClickListener only
     * after any extension lets the click through.
     */
    private View.OnClickListener userClickListener; // user registered listener.
    private View.OnClickListener internalClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {

            // 拦截事件
            boolean shouldPropagate = (extension != null) ? extension.onClick(view) : true;
            // With no extension every click propagates. An extension whose onClick returns false
            // swallows the click, and the user listener is not called.
            if (shouldPropagate && userClickListener != null) {
                userClickListener.onClick(view);
            }
        }
    };

    /**
     * Built in initView from itemStyle. Every public accessor below checks it for null and falls
     * back to null or false.
     */
    private ItemHolder holder;

    /**
     * One of the STYLE_ integers. It must be set before initView, because ItemHolder.create reads
     * it there.
     */
    private int itemStyle;

    private ItemExtension extension;

    public MtListItem(Context context, @Nullable AttributeSet attrs, int style) {
        super(context, attrs, style);

        // 这里取必须属性
        loadStyle(context, attrs);

        // Runs after loadStyle so that the holder matches the XML style. holder.loadAttributes
        // must come after this call because the holder exists only once initView has run.
        initView(context);
        // 加载额外属性设置
        holder.loadAttributes(context, attrs);
    }


    /**
     * This path reads no XML attributes, so the holder keeps whatever defaults it sets itself.
     */
    public MtListItem(Context context, Style style) {
        super(context);
        itemStyle = styleToValue(style);
        initView(context);
    }

    public MtListItem(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public void attachExtension(ItemExtension extension) {
        // check compat
        boolean compat = holder.isCompatible(extension);
        if (compat) {
            this.extension = extension;
            this.extension.attach(this);
        }
    }

    /**
     * The extension field is cleared after detach, so internalClickListener no longer passes
     * clicks to it.
     */
    public void detachExtension() {
        if (extension != null) {
            extension.detach(this);
            extension = null;
        }
    }

    /**
     * 加载style属性
     */
    private void loadStyle(Context context, AttributeSet attrs) {
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.MtListItem);
        // Falls back to STYLE_ONELINE when the attribute is absent. The raw integer is stored and
        // is not checked against the known styles.
        itemStyle = array.getInteger(R.styleable.MtListItem_itemStyle, STYLE_ONELINE);
        array.recycle();
    }

    /**
     * layout初始化
     */
    private void initView(Context context) {
        // 12dp of horizontal padding, converted to pixels for the current density; the vertical
        // padding is 0.
        int padding = DensityUtils.dp2px(context, 12.0f);

        holder = ItemHolder.create(itemStyle);

        setGravity(Gravity.CENTER_VERTICAL);
        setOrientation(HORIZONTAL);
        setPadding(padding, 0, padding, 0);

        // The holder inflates its view with this row as parent and binds its own references. The
        // view is then added as the row's content.
        View view = holder.createView(context, this);
        holder.bindView(view);
        addView(view);
        // Must run after the holder's view is in place. It registers through super, so the
        // overridden setOnClickListener does not store the internal listener as the user's.
        installClickHandler();
    }

    public Style getStyle() {
        return valueToStyle(itemStyle);
    }

    /**
     * Every enum constant has a case, so the default branch is reached only if constants are added
     * later. A null argument throws NullPointerException from the switch.
     */
    public static int styleToValue(Style newStyle) {
        switch (newStyle) {
            case ONELINE:
                return STYLE_ONELINE;
            case TWOLINE:
                return STYLE_TWOLINE;
            case THREELINE:
                return STYLE_THREELINE;
            case ADDRESS:
                return STYLE_ADDRESS;
            case QUESTION:
                return STYLE_QUESTION;
            case SHOWMORE:
                return STYLE_SHOWMORE;
            default:
                return STYLE_ONELINE;
        }
    }

    /**
     * Unknown integers fall back to ONELINE; for example, valueToStyle(5) returns Style.ONELINE.
     */
    public static Style valueToStyle(int value) {
        switch (value) {
            case STYLE_ONELINE:
                return Style.ONELINE;
            case STYLE_TWOLINE:
                return Style.TWOLINE;
            case STYLE_THREELINE:
                return Style.THREELINE;
            case STYLE_ADDRESS:
                return Style.ADDRESS;
            case STYLE_QUESTION:
                return Style.QUESTION;
            case STYLE_SHOWMORE:
                return Style.SHOWMORE;
            default:
                return Style.ONELINE;
        }
    }

    /**
     * 获取主要显示文字
     */
    public String getText() {
        if (holder != null) {
            return holder.getText();
        }
        return null;
    }

    /**
     * 设置主要显示文字
     */
    public void setText(String text) {
        if (holder != null) {
            holder.setText(text);
        }
    }

    /**
     * 获取提示文字
     */
    public String getHint() {
        if (holder != null) {
            return holder.getHint();
        }
        return null;
    }

    /**
     * 设置提示文字
     */
    public void setHint(String text) {
        if (holder != null) {
            holder.setHint(text);
        }
    }

    /**
     * 获取图标资源
     */
    public Drawable getImage() {
        if (holder != null) {
            return holder.getImage();
        }
        return null;
    }

    /**
     * 设置图标资源。
     */
    public void setImage(Drawable image) {
        if (holder != null) {
            holder.setImage(image);
        }
    }

    /**
     * 获取是否显示底线
     */
    public boolean isShowDivider() {
        if (holder != null) {
            return holder.isShowDivider();
        }
        return false;
    }

    /**
     * 设置是否显示分隔线
     */
    public void setShowDivider(boolean isShow) {
        if (holder != null) {
            holder.setShowDivider(isShow);
        }
    }

    /**
     * 设置图标大小。支持范围&单位：{@link #MIN_IMAGE_SIZE} ～ {@link #MAX_IMAGE_SIZE} dp
     *
     * @param sizeInDip (dip单位)
     */
    public void setImageSize(int sizeInDip) {
        // Clamps to 14..22 dp before converting to pixels: 30 becomes 22, 10 becomes 14, and 18
        // stays 18.
        sizeInDip = Math.min(Math.max(sizeInDip, MIN_IMAGE_SIZE), MAX_IMAGE_SIZE);
        if (holder != null) {
            holder.setImageSize(DensityUtils.dp2px(getContext(), sizeInDip));
        }
    }

    /**
     * 设置提示文字的颜色模式
     */
    public void setHintColorStyle(int style) {
        if (holder != null) {
            holder.setHintColorStyle(style);
        }
    }

    /**
     * 设置主要显示文字样式，支持选2个：{@link #TEXT_STYLE_DEFAULT} 和 {@link #TEXT_STYLE_BOLD}
     */
    public void setTextColor(int style) {
        if (holder != null) {
            holder.setTextColor(style);
        }
    }

    /**
     * The meaning of the style integer is defined by the holder.
     */
    public void setShowMoreStyle(int style) {
        if (holder != null) {
            holder.setShowMoreStyle(style);
        }
    }

    /**
     * 设置标签的文字
     */
    public void setTag(String text) {
        // Overloads View.setTag(Object). A call with a String argument lands here and goes to the
        // holder, not to the view's own tag storage.
        if (holder != null) {
            holder.setTag(text);
        }
    }

    /**
     * 获取标签的文字
     */
    @Override
    public String getTag() {
        // Overrides View.getTag with a String return type. A value stored through
        // View.setTag(Object) is therefore never returned here; only the holder's tag text is.
        if (holder != null) {
            return holder.getTag();
        }
        return null;
    }

    /**
     * 设置标签颜色
     */
    public void setTagColor(int color) {
        if (holder != null) {
            holder.setTagColor(color);
        }
    }

    /**
     * 保存用户的点击监听，由内部点击监听转发
     */
    @Override
    public void setOnClickListener(@Nullable View.OnClickListener listener) {
        // Only stores the listener; the internal click handler that initView installs passes clicks on to it.
        userClickListener = listener;
    }

    /**
     * 安装内部的clickhandler，实现点击拦截逻辑
     */
    public void installClickHandler() {
        // Goes through super because the override above would only store the listener, not
        // register it with the view.
        super.setOnClickListener(internalClickListener);
    }
}
