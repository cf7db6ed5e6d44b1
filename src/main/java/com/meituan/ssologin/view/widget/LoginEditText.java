/*
 * Wraps a single EditText in a FrameLayout, sets it to password input across the full width and
 * copies android:hint from the layout attributes onto it. Callers reach the text only through
 * getText, setText and addTextWatcher.
 */
package com.meituan.ssologin.view.widget;

import android.content.Context;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.FrameLayout;

/**
 * The login pages' password field (android:hint is kept).
 */
public class LoginEditText extends FrameLayout {
    private final EditText editText;

    public LoginEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        editText = new EditText(context);
        editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        if (attrs != null) {
            editText.setHint(attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "hint"));
        }
        addView(editText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * Returns an empty string for an empty field.
     */
    public String getText() {
        return editText.getText().toString();
    }

    public void setText(CharSequence text) {
        editText.setText(text);
    }

    public void addTextWatcher(TextWatcher watcher) {
        editText.addTextChangedListener(watcher);
    }
}
