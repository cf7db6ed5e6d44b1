package com.meituan.android.yoda.widget.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;

import com.meituan.android.yoda.interfaces.ResultCallback;

/**
 * The masked input of the phone check: the masked-text group under the names the phone page uses.
 * "Input complete" is the group's error callback (whether all boxes are filled), "submit" its valid
 * callback, and the input type is the keyboard of the boxes.
 */
public class TextInputView extends TextSuccessInputViewGroup {

    public interface SubmitCallback {
        void onSubmit();
    }

    private int inputType;

    public TextInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Each masked digit is one box of one character (the group's default is 3 per box).
        setMaxLength(1);
    }

    public TextInputView setInputType(int inputType) {
        this.inputType = inputType;
        return this;
    }

    @Override
    public TextInputView setTextCallback(ResultCallback<String> cb) {
        super.setTextCallback(cb);
        return this;
    }

    @Override
    public TextInputView setFocusFirst(boolean focusFirst) {
        super.setFocusFirst(focusFirst);
        return this;
    }

    public TextInputView setInputCompleteCallback(ResultCallback<Boolean> cb) {
        setErrorCallback(cb::onResult);
        return this;
    }

    public TextInputView setSubmitCallback(SubmitCallback cb) {
        setValidCallback(valid -> cb.onSubmit());
        return this;
    }

    @Override
    public TextSuccessInputViewGroup fitToScreen() {
        TextSuccessInputViewGroup group = super.fitToScreen();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (inputType != 0 && child instanceof EditText) {
                ((EditText) child).setInputType(inputType);
            }
        }
        return group;
    }
}
