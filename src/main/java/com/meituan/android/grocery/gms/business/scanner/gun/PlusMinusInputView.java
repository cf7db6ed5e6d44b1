/*
 * A numeric stepper made of a text field between minus and plus buttons. Plus and minus parse the
 * field as a BigDecimal, add or subtract the step, clamp the result at zero, and write it back
 * through setValue. A TextWatcher on the field enables minus only while the value is above zero,
 * and forwards the new text to the listener. setInputType marks the view as configured, and until
 * it is called every getCurrentValue shows a toast. The decimal flag decides whether the step
 * keeps its fraction.
 */
package com.meituan.android.grocery.gms.business.scanner.gun;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.meituan.android.grocery.gms.R;

import java.math.BigDecimal;

public class PlusMinusInputView extends LinearLayout {
    private ValueChangListener callback;
    /**
     * Set only by setInputType. The call to setSupportDecimal during init leaves it false.
     */
    private boolean hasSetInputType;
    private TextView minusView;
    private CommonEditText numShowView;
    private TextView plusView;
    private View rootView;
    private boolean supportDecimal;
    /**
     * Defaults to 1. In integer mode it is truncated, so 2.7 steps by 2 and 0.5 steps by 0.
     */
    private float stepValue;

    public interface ValueChangListener {
        void onNumberChanged(@Nullable String value);
    }

    public PlusMinusInputView(Context context) {
        this(context, null);
    }

    public PlusMinusInputView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PlusMinusInputView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.stepValue = 1.0f;
        this.supportDecimal = false;
        this.hasSetInputType = false;
        initView(context);
    }

    public void initView(Context context) {
        View rootView = LayoutInflater.from(context).inflate(R.layout.pub_plus_minus_view, this, true);
        this.rootView = rootView.findViewById(R.id.plus_minus_root_view);
        this.plusView = (TextView) rootView.findViewById(R.id.iv_plus);
        this.minusView = (TextView) rootView.findViewById(R.id.iv_minus);
        this.numShowView = (CommonEditText) rootView.findViewById(R.id.et_num);
        // Starts in integer mode with no point length.
        setSupportDecimal(false, 0);
        this.plusView.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                PlusMinusInputView.this.stepForward();
            }
        });
        this.minusView.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                PlusMinusInputView.this.stepBackward();
            }
        });
        this.numShowView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String textVal = PlusMinusInputView.this.numShowView.getStringText();
                // Unparsable text counts as zero, so "abc" disables minus just as "0" or "" does.
                PlusMinusInputView.this.minusView.setEnabled(!TextUtils.isEmpty(PlusMinusInputView.this.numShowView.getStringText()) && PlusMinusInputView.compareWithZero(textVal) > 0);
                if (PlusMinusInputView.this.callback == null) {
                    return;
                }
                // Empty text is reported as "", never null.
                PlusMinusInputView.this.callback.onNumberChanged((s == null || TextUtils.isEmpty(s.toString())) ? "" : s.toString());
            }
        });
    }

    /**
     * Returns the sign of the text as -1, 0 or 1. Null or unparsable text throws inside the try,
     * prints its stack trace, and compares as zero.
     */
    public static int compareWithZero(String text) {
        BigDecimal num = BigDecimal.ZERO;
        try {
            num = new BigDecimal(text);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return num.compareTo(BigDecimal.ZERO);
    }

    /**
     * Non-numeric text becomes zero, so pressing plus on "abc" gives 1 with a step of 1.
     */
    private BigDecimal parseCurrentValue() {
        try {
            return new BigDecimal(getCurrentValue());
        } catch (NumberFormatException e) {
            return BigDecimal.ZERO;
        }
    }

    private void stepForward() {
        // Non-numeric text in the field counts as zero. Empty
        // text arrives here as "0".
        setValue(parseCurrentValue().add(getStep()).toString());
    }

    /**
     * In decimal mode with step 1, a value of 0.5 gives -0.5, which is clamped to "0".
     */
    private void stepBackward() {
        BigDecimal result = parseCurrentValue().subtract(getStep());
        if (compareWithZero(result.toString()) < 0) {
            setValue("0");
        } else {
            setValue(result.toString());
        }
    }

    /**
     * Going through String.valueOf gives the short decimal form of the float, for example "0.1".
     * new BigDecimal(float) would give the float's full binary expansion instead.
     */
    private BigDecimal getStep() {
        if (this.supportDecimal) {
            return new BigDecimal(String.valueOf(this.stepValue));
        }
        // The cast drops the fraction toward zero before the BigDecimal is built.
        return new BigDecimal(String.valueOf((int) this.stepValue));
    }

    /**
     * Returns "0" when the field is missing or empty, otherwise its raw text.
     */
    public String getCurrentValue() {
        if (!this.hasSetInputType) {
            Toast.makeText(getContext(), "please call setInputType first", Toast.LENGTH_SHORT).show();
        }
        CommonEditText commonEditText = this.numShowView;
        if (commonEditText == null) {
            return "0";
        }
        return (commonEditText.getText() == null || this.numShowView.getText().length() == 0) ? "0" : this.numShowView.getText().toString();
    }

    public void setValue(String value) {
        CommonEditText commonEditText = this.numShowView;
        if (commonEditText == null) {
            return;
        }
        // Uses setTextAndSelectEnd while the field has focus and plain setText otherwise.
        if (commonEditText.hasFocus()) {
            this.numShowView.setTextAndSelectEnd(value);
        } else {
            this.numShowView.setText(value);
        }
    }

    public void setStepValue(float stepValue) {
        this.stepValue = stepValue;
    }

    public void setInputType(boolean supportDecimal, int pointLength) {
        this.hasSetInputType = true;
        setSupportDecimal(supportDecimal, pointLength);
    }

    @Deprecated
    private void setSupportDecimal(boolean supportDecimal, int pointLength) {
        CommonEditText commonEditText = this.numShowView;
        if (commonEditText == null) {
            return;
        }
        this.supportDecimal = supportDecimal;
        commonEditText.setSupportDecimal(supportDecimal);
        // A point length is passed on only in decimal mode and only when it is positive. Switching
        // back to integer mode leaves any earlier point length on the field.
        if (!supportDecimal || pointLength <= 0) {
            return;
        }
        this.numShowView.setPointLength(pointLength);
    }

    public CommonEditText getNumShowView() {
        return this.numShowView;
    }

    public void setPlusViewEnable(boolean isEnable) {
        TextView textView = this.plusView;
        if (textView == null) {
            return;
        }
        textView.setEnabled(isEnable);
    }

    public void setMinusViewEnable(boolean isEnable) {
        TextView textView = this.minusView;
        if (textView == null) {
            return;
        }
        textView.setEnabled(isEnable);
    }

    public void setValueChangeListener(ValueChangListener callback) {
        this.callback = callback;
    }

    /**
     * Plus follows the flag directly. Minus is enabled only when the flag is true and the text is
     * above zero, matching the TextWatcher rule. Both branches set the same background.
     */
    public void setInputEnabled(boolean isEnable) {
        this.numShowView.setEnabled(isEnable);
        setPlusViewEnable(isEnable);
        boolean minusEnabled = false;
        if (isEnable) {
            String textVal = this.numShowView.getStringText();
            if (!TextUtils.isEmpty(this.numShowView.getStringText()) && compareWithZero(textVal) > 0) {
                minusEnabled = true;
            }
            this.minusView.setEnabled(minusEnabled);
            this.rootView.setBackgroundResource(R.drawable.bg_plus_minus_view);
            return;
        }
        setMinusViewEnable(false);
        this.rootView.setBackgroundResource(R.drawable.bg_plus_minus_view);
    }
}
