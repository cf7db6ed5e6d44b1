/*
 * EditText with optional digit-only input, decimal support and a numeric upper bound, configured
 * from XML attributes or from setters that rerun updateInputType. Limits are enforced by two
 * InputFilters: PointLengthFilter caps the digits after the point and InputFilterMinMax keeps the
 * value below mMaxInteger. It also tracks a single replaceable TextWatcher so text can be set
 * without notifying it, offers editor-action listeners for Enter and IME actions, and can suppress
 * the soft keyboard on focus or touch.
 */
package com.meituan.android.grocery.gms.business.scanner.gun;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v7.widget.AppCompatEditText;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.meituan.android.grocery.gms.R;

/**
 * 输入框
 */
public class CommonEditText extends AppCompatEditText {
    private static final int POINT_LENGTH = 3;//最多支持小数点后3位

    private View.OnFocusChangeListener mOnFocusChangeListener;
    private Context mContext;
    private TextWatcher currentTextWatcher;
    private boolean mOnlyAllowDigital;
    private boolean mSupportDecimal;
    private int mPointLength;
    private Drawable mNormalBgDrawable;

    private boolean mAllowSoftKeyBoard;
    private int mMaxInteger;

    public CommonEditText(Context context) {
        this(context, null);
    }

    public CommonEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public CommonEditText(final Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        mContext = context;
        // updateInputType runs only after the fields are read.
        TypedArray ta = mContext.obtainStyledAttributes(attrs, R.styleable.CommonEditText);
        mOnlyAllowDigital = ta.getBoolean(R.styleable.CommonEditText_cet_onlyAllowDigital, false);
        mSupportDecimal = ta.getBoolean(R.styleable.CommonEditText_cet_supportDecimal, false);
        // Defaults are three decimal places and Integer.MAX_VALUE as the bound, so the bound
        // filter then rejects only values at or above it or text that does not parse.
        mPointLength = ta.getInt(R.styleable.CommonEditText_cet_pointLength, POINT_LENGTH);
        mMaxInteger = ta.getInteger(R.styleable.CommonEditText_cet_maxInteger, Integer.MAX_VALUE);
        boolean isBoldFont = ta.getBoolean(R.styleable.CommonEditText_cet_boldFont, false);
        boolean isIncludeFontPadding = ta.getBoolean(R.styleable.CommonEditText_cet_includeFontPadding, true);

        getPaint().setFakeBoldText(isBoldFont);
        setIncludeFontPadding(isIncludeFontPadding);

        ta.recycle();
        updateInputType();
        mNormalBgDrawable = getBackground();
    }

    /**
     * setFilters replaces the whole filter array, including any set from XML. In decimal mode the
     * point length filter runs before the max filter.
     */
    private void updateInputType() {
        if (mOnlyAllowDigital) {
            setFilters(new InputFilter[]{new InputFilterMinMax(mMaxInteger)});
            if (mSupportDecimal) {
                setKeyListener(DigitsKeyListener.getInstance("0123456789."));
                setFilters(new InputFilter[]{new PointLengthFilter(mPointLength), new InputFilterMinMax(mMaxInteger)});
                // The array just set already holds a PointLengthFilter, so this replaces it in
                // place with an equal one rather than appending.
                setPointLength(mPointLength);
            } else {
                setKeyListener(DigitsKeyListener.getInstance("0123456789"));
            }
        } else {
            // Text mode changes only the input type and leaves the filter array untouched.
            setInputType(InputType.TYPE_CLASS_TEXT);
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // Disabling keeps only the left compound drawable; enabling again does not bring the
        // others back.
        if (!enabled) {
            setCompoundDrawablesWithIntrinsicBounds(getCompoundDrawables()[0], null, null, null);
        }
    }

    public void setOnlyAllowDigital() {
        mOnlyAllowDigital = true;
        updateInputType();
    }

    public void setSupportDecimal(boolean supportDecimal) {
        // Ignored unless digit-only mode is on, so setOnlyAllowDigital must be called first.
        if (!mOnlyAllowDigital) {
            return;
        }
        mSupportDecimal = supportDecimal;
        updateInputType();
    }

    public void setPointLength(int pointLength) {
        // The length is stored even when decimals are off and takes effect at the next
        // updateInputType in decimal mode.
        mPointLength = pointLength;
        if (mSupportDecimal) {
            InputFilter[] filters = getFilters();
            if (filters == null || filters.length == 0) {
                filters = new InputFilter[]{new PointLengthFilter(pointLength)};
                setFilters(filters);
                return;
            }
            boolean hasPointLengthFilter = false;
            // The first PointLengthFilter is replaced in place in the array from getFilters and
            // that array is set again; if none exists the new filter is appended, so it runs after
            // the existing ones.
            for (int i = 0; i < filters.length; i++) {
                if (filters[i] instanceof PointLengthFilter) {
                    filters[i] = new PointLengthFilter(pointLength);
                    hasPointLengthFilter = true;
                    setFilters(filters);
                    break;
                }
            }
            if (!hasPointLengthFilter) {
                InputFilter[] newFilters = new InputFilter[filters.length + 1];
                System.arraycopy(filters, 0, newFilters, 0, filters.length);
                newFilters[filters.length] = new PointLengthFilter(pointLength);
                setFilters(newFilters);
            }
        }
    }

    public void setTextAndSelectEnd(CharSequence text) {
        setText(text);
        setSelection(getText() == null ? 0 : getText().toString().length());
    }

    public void requestFocusAndSelectEnd() {
        requestFocus();
        setSelection(getText() == null ? 0 : getText().toString().length());
    }

    public void requestFocusAndSelectAll() {
        requestFocus();
        setSelection(0, getText() == null ? 0 : getText().toString().length());
    }

    public boolean isEmpty() {
        return TextUtils.isEmpty(getStringText());
    }

    public void setEnterActionListener(final OnEnterActionListener listener) {
        setOnEditorActionListener(new OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Done, Send or an Enter key-down triggers the listener and consumes the action,
                // even when listener is null; setOnKeyBoardActionListener uses the same single
                // editor-action slot, so whichever is called later replaces the other.
                if ((actionId == EditorInfo.IME_ACTION_DONE)
                        || (actionId == EditorInfo.IME_ACTION_SEND)
                        || ((event != null)
                        && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)
                        && (event.getAction() == KeyEvent.ACTION_DOWN))) {
                    if (listener != null) {
                        listener.enterAction();
                    }
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * 为当前的edit添加Text-Changed事件处理，如果之前有text-change事件，会被直接移除替换
     */
    public void setOnTextChangedListener(TextWatcher watcher) {
        if (currentTextWatcher != null) {
            try {
                removeTextChangedListener(currentTextWatcher);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        currentTextWatcher = watcher;
        addTextChangedListener(currentTextWatcher);
    }

    public String getStringText() {
        return getText() == null ? "" : getText().toString();
    }

    /**
     * 静默设置文本，同时不会触发当前的TextWatcher
     */
    public void setTextSilently(String text) {
        // The watcher is re-added through setOnTextChangedListener, which removes it once more
        // before adding, so it ends up attached exactly once.
        removeTextChangedListener(currentTextWatcher);
        setText(text);
        if (currentTextWatcher != null) {
            setOnTextChangedListener(currentTextWatcher);
        }
    }

    public interface OnEnterActionListener {
        void enterAction();
    }

    private class PointLengthFilter implements InputFilter {
        private int pointLimit;

        PointLengthFilter(int pointLimit) {
            this.pointLimit = pointLimit;
        }

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            // Rules, traced with pointLimit 3: "." into an empty field becomes "0."; deletions
            // pass; a second "." is dropped; otherwise the resulting text is split at dots and
            // rejected when the part before the first dot is empty and a part follows, as in ".5",
            // or when the part after it is longer than the limit, as "1.234" plus "5".
            // String.split drops trailing empty strings, so "1." passes.
            if (dest.length() == 0 && ".".equals(source.toString())) {
                return "0.";
            }
            if ("".equals(source.toString())) {
                return null;
            }
            // The dot count applies only when exactly "." is typed; pasted text containing a dot
            // is checked only by the split below.
            if (".".equals(source.toString())) {
                int count = 0;
                for (int i = 0; i < dest.length(); i++) {
                    if ('.' == dest.charAt(i)) {
                        count++;
                    }
                }
                if (count >= 1) {
                    return "";
                }
            }
            String destText = dest.toString();
            String newStr = destText.substring(0, dstart) + source.subSequence(start, end) + destText.substring(dend);
            String[] split = newStr.split("\\.");
            if (split.length > 1) {
                if (split[0].length() == 0) {
                    return "";
                } else if (split[1].length() > pointLimit) {
                    return "";
                }
            }
            return null;
        }
    }

    public void setOnKeyBoardActionListener(@NonNull Action0 action0) {
        // Any of the listed IME actions or an Enter key-down calls action0, but false is always
        // returned so the default editor action still runs.
        setOnEditorActionListener((v, actionId, event) -> {
            boolean isActionKey = actionId == EditorInfo.IME_ACTION_GO ||
                    actionId == EditorInfo.IME_ACTION_NEXT ||
                    actionId == EditorInfo.IME_ACTION_DONE ||
                    actionId == EditorInfo.IME_ACTION_SEARCH ||
                    actionId == EditorInfo.IME_ACTION_SEND;

            boolean isEnterKey = event != null && event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_ENTER;
            if (isActionKey || isEnterKey) {
                action0.call();
            }
            return false;
        });
    }

    public boolean isAllowSoftKeyBoard() {
        return mAllowSoftKeyBoard;
    }

    public void setAllowSoftKeyBoard(boolean allowSoftKeyBoard) {
        mAllowSoftKeyBoard = allowSoftKeyBoard;
        // From API 21 the platform flag stops the keyboard from opening on focus. Below that, when
        // disallowed, each touch is handled with the input type set to TYPE_NULL and then
        // restored, and is consumed by returning true; when allowed, the listener just returns
        // false.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            setShowSoftInputOnFocus(mAllowSoftKeyBoard);
        } else if (!mAllowSoftKeyBoard) {
            setOnTouchListener((v, event) -> {
                int inputType = getInputType();
                setInputType(InputType.TYPE_NULL);
                onTouchEvent(event);
                setInputType(inputType);
                return true;
            });
        } else {
            setOnTouchListener((v, motionEvent) -> false);
        }
    }

    public interface Action0 {
        void call();
    }

    @Override
    public void setOnFocusChangeListener(View.OnFocusChangeListener l) {
        mOnFocusChangeListener = l;
        super.setOnFocusChangeListener(l);
    }


    /**
     * 只校验输入值是否小于max
     */
    public class InputFilterMinMax implements InputFilter {
        private int max;

        public InputFilterMinMax(int max) {
            this.max = max;
        }

        /**
         * Integer.parseInt throws NumberFormatException for text that is not a whole number, so
         * the bound must be given as one.
         */
        public InputFilterMinMax(String max) {
            this.max = Integer.parseInt(max);
        }

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest,
                                   int dstart, int dend) {
            try {
                // The full candidate text is rebuilt from dest and the replaced range. Empty text
                // passes; anything else must parse as a double strictly below max, so with max 100
                // "99" passes and "100" is dropped, and unparsable text such as "." is dropped
                // too. In decimal mode PointLengthFilter runs first, and its "0." output is what
                // reaches this filter.
                StringBuilder inputBuilder = new StringBuilder(dest);
                inputBuilder.replace(dstart, dend, source.subSequence(start, end).toString());
                if (inputBuilder.length() == 0) {
                    return null;
                }
                double order = Double.parseDouble(inputBuilder.toString());
                if (isInRange(max, order)) {
                    return null; // 符合要求，返回源文本
                }
            } catch (NumberFormatException nfe) {
            }
            return ""; // 不符合要求，过滤此次输入
        }

        /**
         * 检查value是否小于max
         */
        private boolean isInRange(int max, double value) {
            boolean isInRange = true;
            if (value < max) {
                isInRange = true;
            } else {
                isInRange = false;
            }
            return isInRange;
        }
    }
}
