/*
 * Lays out one row of a head label, one or more TextSuccessInputView boxes and a tail label, and
 * shrinks them to fit the screen width. setEditTextType must be called before setInputCount, which
 * builds the input views and copies the CollectionModel onto them. The config setters store
 * options in an InputConfig, and those options reach each input only when fitToScreen calls
 * layoutChildren. fitToScreen is the step that attaches children, so it comes after the text,
 * count and config calls. getFullStr joins the head text, every input's content and the tail text.
 */
package com.meituan.android.yoda.widget.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.meituan.android.yoda.R;
import com.meituan.android.yoda.interfaces.ErrorCallback;
import com.meituan.android.yoda.interfaces.ResultCallback;
import com.meituan.android.yoda.model.collection.CollectionModel;
import com.meituan.android.yoda.model.collection.CollectionRequestBuilder;
import com.meituan.android.yoda.util.DisplayUtils;
import com.meituan.android.yoda.util.TextMeasureUtils;

import java.util.ArrayList;

public class TextSuccessInputViewGroup extends RelativeLayout {

    private static final String TAG = "TextSuccessInputViewGroup";
    /**
     * With TYPE_NORMAL, setInputCount builds one input view holding all boxes; with TYPE_MULTI it
     * builds one input view per box.
     */
    public static final int TYPE_NORMAL = 0;
    public static final int TYPE_MULTI = 1;

    private int inputCount;
    /**
     * Keeps the full text passed to setHeadText, even when the label shows a shortened form;
     * getFullStr uses this value.
     */
    private String headText;
    private String tailText;
    private TextView headTextView;
    private TextView tailTextView;
    /**
     * Measured width in pixels of the displayed head label, or 0 when there is no head text;
     * fitToScreen counts it only when positive.
     */
    private float headTextWidth;
    private float tailTextWidth;
    private CollectionModel collectionModel = new CollectionModel();
    private InputConfig config = new InputConfig();
    private ArrayList<TextSuccessInputView> inputViews = new ArrayList<>();
    private AttributeSet attributeSet;

    private int editTextType = TYPE_NORMAL;
    private Context context;

    /**
     * These size fields start as dp or sp figures; initDimens turns them into pixels, and
     * fitToScreen may scale them down afterwards.
     */
    private float letterSpacing = 6;
    private float minLetterSpacing = 3;
    private float textSize = 25;
    private float minTextSize = 16;
    /**
     * Stays 0 when getSystemService returns no WindowManager.
     */
    private float screenWidth = 0;
    private int inputPadding = 10;
    private float textHeight = 0;
    private float margin = 10;
    private float inputWidth = 28;
    private float tailHeight = 41;
    private float borderPadding = 4;
    private float lineWidth = 1;
    private float lineSpacing = lineWidth * 2;
    private int styleRes = 0;

    /**
     * This constructor skips initDimens, so the size fields keep their unconverted values.
     */
    public TextSuccessInputViewGroup(@NonNull Context context) {
        super(context);
        this.context = context;
    }

    public TextSuccessInputViewGroup(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, R.attr.yodaTextInputViewStyle);
    }

    public TextSuccessInputViewGroup(@NonNull Context context, @Nullable AttributeSet attrs, int styleRes) {
        super(context, attrs);
        this.attributeSet = attrs;
        this.styleRes = styleRes;
        this.context = context;
        initDimens();
        initTextViews();
    }

    public void setEditTextType(int editTextType) {
        this.editTextType = editTextType;
    }

    private void initDimens() {
        textSize = DisplayUtils.spToPx(textSize);
        letterSpacing = DisplayUtils.dpToPx(letterSpacing);
        margin = DisplayUtils.dpToPx(margin);
        inputWidth = DisplayUtils.dpToPx(inputWidth);
        tailHeight = DisplayUtils.dpToPx(tailHeight);
        borderPadding = DisplayUtils.dpToPx(borderPadding);
        lineWidth = DisplayUtils.dpToPx(lineWidth);
        // The padding term adds the largest of the four paddings to the converted spacing.
        lineSpacing = DisplayUtils.dpToPx(lineSpacing) + Math.max(getPaddingBottom(), Math.max(getPaddingTop(), Math.max(getPaddingLeft(), getPaddingRight())));

        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        if (wm != null) {
            // Display width in pixels, compared against the summed row width in fitToScreen.
            screenWidth = wm.getDefaultDisplay().getWidth();
        }
    }

    private void initTextViews() {
        initHeadView();
        initTailView();
    }

    /**
     * Creates the head label once, then on every call reapplies the current text size and spacing,
     * so fitToScreen can call it again after scaling.
     */
    private void initHeadView() {
        if (context == null) {
            return;
        }

        if (headTextView == null) {
            headTextView = new TextView(context);
            headTextView.getPaint().setAntiAlias(true);
            headTextView.getPaint().setStyle(Paint.Style.FILL_AND_STROKE);
            headTextView.setTextColor(Color.BLACK);
            headTextView.getPaint().setDither(true);
            headTextView.setTextAlignment(TEXT_ALIGNMENT_CENTER);
        }
        // TextView letter spacing is given in ems, so the pixel spacing is divided by the text
        // size; for example, 18 px spacing at 75 px text gives 0.24.
        headTextView.setLetterSpacing(letterSpacing / textSize);
        headTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        // textHeight is shared with initTailView and is set by whichever ran last; fitToScreen
        // uses it as the floor for tailHeight.
        textHeight = TextMeasureUtils.getTextHeight(headTextView.getPaint());
    }

    /**
     * Returns this for chaining; empty or null text clears the label and zeroes its width, so
     * fitToScreen leaves it out.
     */
    public TextSuccessInputViewGroup setHeadText(String headText) {
        if (TextUtils.isEmpty(headText)) {
            this.headText = "";
            if (headTextView != null) {
                headTextView.setText("");
            }
            headTextWidth = 0;
            return this;
        }
        initHeadView();
        this.headText = headText;
        // Only the label is shortened: past 10 characters it shows the first 10 plus "...", 13
        // characters in all, while the field keeps the full text.
        if (headText.length() > 10) {
            headText = headText.substring(0, 10) + "...";
        }

        headTextView.setText(headText);
        // Width is the measured text plus letterSpacing for each displayed character, minus 1
        // pixel; for 13 displayed characters at 18 px spacing that adds 18 × 13 − 1 = 233 px to
        // the measured width.
        headTextWidth = headTextView.getPaint().measureText(headText, 0, headText.length()) + letterSpacing * headText.length() - 1;
        return this;
    }

    /**
     * Same steps as setHeadText, applied to the tail label.
     */
    public TextSuccessInputViewGroup setTailText(String tailText) {

        if (TextUtils.isEmpty(tailText)) {
            this.tailText = "";
            if (tailTextView != null) {
                tailTextView.setText("");
            }
            tailTextWidth = 0;
            return this;
        }
        initTailView();
        this.tailText = tailText;
        if (tailText.length() > 10) {
            tailText = tailText.substring(0, 10) + "...";
        }
        tailTextView.setText(tailText);
        tailTextWidth = tailTextView.getPaint().measureText(tailText, 0, tailText.length()) + letterSpacing * tailText.length() - 1;
        return this;
    }

    private void initTailView() {
        if (context == null) {
            return;
        }

        if (tailTextView == null) {
            tailTextView = new TextView(context);
            tailTextView.getPaint().setAntiAlias(true);
            tailTextView.getPaint().setStyle(Paint.Style.FILL_AND_STROKE);
            tailTextView.setTextColor(Color.BLACK);
            tailTextView.getPaint().setDither(true);
            tailTextView.setTextAlignment(TEXT_ALIGNMENT_CENTER);
        }
        tailTextView.setLetterSpacing(letterSpacing / textSize);
        tailTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        textHeight = TextMeasureUtils.getTextHeight(tailTextView.getPaint());
    }

    /**
     * A count of zero or less sets the count to 0 and returns before clearing, so any existing
     * input views stay in the list. Otherwise the list is rebuilt, using the mode last given to
     * setEditTextType.
     */
    public TextSuccessInputViewGroup setInputCount(int inputCount) {
        if (inputCount <= 0) {
            this.inputCount = 0;
            return this;
        }

        if (context == null) {
            return this;
        }

        this.inputCount = inputCount;
        inputViews.clear();

        if (editTextType != TYPE_MULTI) {
            TextSuccessInputView inputView = createInputView();
            if (inputView != null) {
                inputView.setBoxCount(inputCount);
                // Copies the current CollectionModel fields onto the new view, so the model should
                // be filled before this call.
                applyCollectionData(inputView);
                inputView.setContentDescription(context.getString(R.string.yoda_text_pure_box));
                inputViews.add(inputView);
            }
        } else {
            for (int i = 0; i < inputCount; i++) {
                TextSuccessInputView inputView = createInputView();
                if (inputView != null) {
                    inputView.setBoxCount(1);
                    applyCollectionData(inputView);
                    inputView.setContentDescription(context.getString(R.string.yoda_text_pure_box));
                    inputViews.add(inputView);
                }
            }
        }
        return this;
    }

    /**
     * The styled constructor is used only when attributes are present and the style resource is
     * positive; otherwise the view gets its defaults.
     */
    private TextSuccessInputView createInputView() {
        if (context == null) {
            return null;
        }
        return (attributeSet != null && styleRes > 0) ? new TextSuccessInputView(context, attributeSet, styleRes) : new TextSuccessInputView(context);
    }

    /**
     * Does nothing when no input views exist yet.
     */
    public void requestFirstFocus() {

        if (inputViews.size() <= 0) {
            return;
        }

        //请求获取第一个焦点
        inputViews.get(0).requestFocus();
    }

    /**
     * Rebuilds the row from scratch: it removes every child, then adds the head label, the inputs
     * chained left to right, and the tail label, each vertically centred. Each view gets a fresh
     * id before the next view's RIGHT_OF rule reads it, so the chain follows the ids set in this
     * pass.
     */
    private void layoutChildren() {
        removeAllViews();

        if (headTextView != null) {
            LayoutParams rl = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            rl.addRule(RelativeLayout.CENTER_VERTICAL);
            headTextView.setLayoutParams(rl);
            headTextView.setId(generateViewId());
            // A label still attached to another parent would make addView throw, so it is detached
            // first.
            if (headTextView.getParent() != null && headTextView.getParent() instanceof ViewGroup) {
                ((ViewGroup) headTextView.getParent()).removeView(headTextView);
            }
            addView(headTextView);
        }

        for (int i = 0; i < inputViews.size(); i++) {
            LayoutParams rl = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            // Each input gets margin on its left, and only the last also gets it on the right, so
            // gaps between boxes hold a single margin.
            rl.leftMargin = (int) margin;
            if (i == inputViews.size() - 1) {
                rl.rightMargin = (int) margin;
            }
            rl.addRule(RelativeLayout.CENTER_VERTICAL);
            if (i == 0) {
                if (headTextView != null) {
                    rl.addRule(RelativeLayout.RIGHT_OF, headTextView.getId());
                }
            } else {
                rl.addRule(RelativeLayout.RIGHT_OF, inputViews.get(i - 1).getId());
            }
            inputViews.get(i).setLayoutParams(rl);
            // Each input takes the group's own padding.
            inputViews.get(i).setPadding(getPaddingLeft(), getPaddingTop(), getPaddingRight(), getPaddingBottom());
            inputViews.get(i).setId(generateViewId());
            // Config is applied here, so callbacks and options set after fitToScreen reach the
            // inputs only on the next layout pass.
            bindInputView(inputViews.get(i), i);
            addView(inputViews.get(i));
        }

        if (tailTextView != null) {
            LayoutParams rl = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            rl.addRule(RelativeLayout.CENTER_VERTICAL);
            if (inputViews.size() > 0) { //存在输入框时，以输入框末尾为基准布局
                rl.addRule(RelativeLayout.RIGHT_OF, inputViews.get(inputViews.size() - 1).getId());
            } else { //不存在输入框时，以HeadTextView为基准布局
                if (headTextView != null) {
                    rl.addRule(RelativeLayout.RIGHT_OF, headTextView.getId());
                }
            }
            tailTextView.setLayoutParams(rl);
            tailTextView.setId(generateViewId());
            if (tailTextView.getParent() != null && tailTextView.getParent() instanceof ViewGroup) {
                ((ViewGroup) tailTextView.getParent()).removeView(tailTextView);
            }
            addView(tailTextView);
        }
    }

    /**
     * Adds up the row width and, if it exceeds screenWidth, scales the sizes by one ratio with
     * floors, then lays out the children. It only ever shrinks, and each call starts from the
     * current, possibly already reduced, sizes.
     */
    public TextSuccessInputViewGroup fitToScreen() {

        // Each label counts only when present, together with its margin.
        float textW = 0;
        if (headTextWidth > 0) {
            textW += headTextWidth + margin;
        }
        if (tailTextWidth > 0) {
            textW += tailTextWidth + margin;
        }

        //计算所有可以自适应的元素在其border处占据的宽度
        float targetWidth = getPaddingLeft() + getPaddingRight()
                + (inputWidth + margin) * (inputViews.size() - 1) + textW;


        // Each input receives the width counted so far: paddings, labels with their margins, and
        // inputWidth plus margin for every input but one.
        for (int i = 0; i < inputViews.size(); i++) {
            inputViews.get(i).setHeadAndTailTxtLen(targetWidth);
        }

        //加上输入框自身的宽度
        targetWidth += inputWidth * inputCount + margin * 2;

        if (targetWidth > screenWidth) { //此处只做缩小，不做放大
            // Example: a 1350 px row on a 1080 px screen gives a ratio of 0.8, so 75 px text
            // becomes 60 px. When the head label alone is wider than the screen, the ratio is
            // reduced again by screen width over head width.
            float fatio = screenWidth / targetWidth;
            if (headTextWidth > screenWidth) {
                fatio = fatio * screenWidth / headTextWidth;
            }
            textSize *= fatio;

            // The floors are dp conversions of minTextSize and minLetterSpacing, so text and
            // spacing never drop below them.
            if (textSize < DisplayUtils.dpToPx(minTextSize)) {
                textSize = DisplayUtils.dpToPx(minTextSize);
            }
            letterSpacing *= fatio;
            if (letterSpacing < DisplayUtils.dpToPx(minLetterSpacing)) {
                letterSpacing = DisplayUtils.dpToPx(minLetterSpacing);
            }

            inputWidth *= fatio;
            // A box is never made narrower than the text size it must hold.
            if (inputWidth < textSize) {
                inputWidth = textSize;
            }

            // inputPadding is an int, so the scaled value is truncated; for example, 10 × 0.75
            // gives 7.
            inputPadding *= fatio;
            tailHeight *= fatio;
            // When tailHeight falls below the text height, it is reset to textHeight plus the
            // scaled inputPadding.
            if (tailHeight < textHeight) {
                tailHeight = textHeight + inputPadding;
            }
            margin *= fatio;

            // Reapplies the new text size and spacing to both labels.
            initHeadView();
            initTailView();
        }

        // Runs whether or not anything was scaled, so this call is what places the children.
        layoutChildren();
        requestLayout();
        return this;
    }

    /**
     * Get the full string typed
     */
    public String getFullStr() {
        // Head and tail are the full stored strings, not the shortened labels.
        StringBuilder builder = new StringBuilder();
        if (!TextUtils.isEmpty(headText)) {
            builder.append(headText);
        }
        if (inputViews != null) {
            for (TextSuccessInputView v : inputViews) {
                builder.append(v.getFullStr());
            }
        }
        if (!TextUtils.isEmpty(tailText)) {
            builder.append(tailText);
        }
        return builder.toString();
    }
    /*
    ~ Configuration staff
    */

    /**
     * Max length handed to each input view.
     */
    public TextSuccessInputViewGroup setMaxLength(int count) {
        config.setCount(count);
        return this;
    }

    /**
     * Focuses the first input box when the boxes are laid out.
     */
    public TextSuccessInputViewGroup enableFocusFirst() {
        config.setFocusFirst(true);
        return this;
    }

    /**
     * Like enableFocusFirst, but can also turn the behaviour off.
     */
    public TextSuccessInputViewGroup setFocusFirst(boolean focusFirst) {
        config.setFocusFirst(focusFirst);
        return this;
    }

    /**
     * Valid callback, we can easy know the state of the input boxes.
     */
    public TextSuccessInputViewGroup setValidCallback(ResultCallback<Boolean> cb) {
        config.setValidCallback(cb);
        return this;
    }

    /**
     * Text callback, we can easily know the content that user typed
     */
    public TextSuccessInputViewGroup setTextCallback(ResultCallback<String> cb) {
        config.setTextCallback(cb);
        return this;
    }

    /**
     * If we need to callback some error msg.
     */
    public TextSuccessInputViewGroup setErrorCallback(ErrorCallback cb) {
        config.setErrorCallback(cb);
        return this;
    }

    /**
     * Delegates to each input's resetInput; clearInputs below does the same with clearInput.
     */
    public TextSuccessInputViewGroup resetInputs() {
        for (int i = 0; i < inputViews.size(); i++) {
            inputViews.get(i).resetInput();
        }
        return this;
    }

    /**
     * 清空输入框
     */
    public void clearInputs() {
        for (int i = 0; i < inputViews.size(); i++) {
            inputViews.get(i).clearInput();
        }
    }

    /**
     * Returns the same instance that applyCollectionData reads, so callers fill it before
     * setInputCount.
     */
    public CollectionModel getCollectionModel() {
        return collectionModel;
    }

    /**
     * Reads the model only when called, from setInputCount; a null builder or model skips the
     * copy.
     */
    protected void applyCollectionData(CollectionRequestBuilder builder) {
        if (builder == null || collectionModel == null) {
            return;
        }

        // apply basic info: requestCode, bid, confirmType, action
        builder.setRequestCode(collectionModel.getRequestCode()).setBid(collectionModel.getBid()).
                setConfirmType(collectionModel.getConfirmType()).
                setAction(collectionModel.getAction()).setPageInfoKey(collectionModel.getPageInfoKey()).
                setPageCid(collectionModel.getPageCid());
    }

    /**
     * Pushes the max length, the skip-checks flag and the three callbacks onto one input. Only the
     * input at index 0 can take focus and open the soft keyboard, and only when focusFirst is set.
     */
    private void bindInputView(TextSuccessInputView subV, int index) {
        if (subV == null || config == null) {
            return;
        }
        subV.setMaxLength(config.getCount()).
                setSkipChecks(config.isSkipChecks()).
                setTextCallback(config.getTextCallback()).setValidCallback(config.getValidCallback()).setErrorCallback(config.getErrorCallback());
        if (index == 0 && config.isFocusFirst()) {
            subV.requestFocus();
            subV.showSoftInput();
        }
    }

    /**
     * Holds the options the group's setters collect; bindInputView hands them to each input during
     * layout.
     */
    public static class InputConfig {
        // Max length defaults to 3.
        private int count = 3;

        private boolean focusFirst;

        private boolean skipChecks = false;

        private ResultCallback<Boolean> validCallback;

        private ResultCallback<String> textCallback;

        private ErrorCallback errorCallback;

        public void setCount(int count) {
            this.count = count;
        }

        public void setFocusFirst(boolean focusFirst) {
            this.focusFirst = focusFirst;
        }

        public void setSkipChecks(boolean skipChecks) {
            this.skipChecks = skipChecks;
        }

        public void setTextCallback(ResultCallback<String> textCallback) {
            this.textCallback = textCallback;
        }

        public void setValidCallback(ResultCallback<Boolean> validCallback) {
            this.validCallback = validCallback;
        }

        public void setErrorCallback(ErrorCallback errorCallback) {
            this.errorCallback = errorCallback;
        }

        public int getCount() {
            return count;
        }

        public boolean isFocusFirst() {
            return focusFirst;
        }

        public boolean isSkipChecks() {
            return skipChecks;
        }

        public ResultCallback<Boolean> getValidCallback() {
            return validCallback;
        }

        public ResultCallback<String> getTextCallback() {
            return textCallback;
        }

        public ErrorCallback getErrorCallback() {
            return errorCallback;
        }
    }

}
