// Stand-in for the EPassport SDK's form field (outside code): a row with an edit text, views added to its left
// (an area-code drop-down) or right (a code button, a password toggle), and an error text shown under it.
package com.meituan.epassport.base.widgets;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

public class EPassportFormEditText extends LinearLayout {
    public interface TextChangeListener {
        void afterTextChanged(Editable s);
    }

    private final LinearLayout row;
    private final EditText editText;
    private final TextView errorView;
    private String errorMsg;

    public EPassportFormEditText(Context context) {
        this(context, null);
    }

    public EPassportFormEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        row = new LinearLayout(context);
        row.setOrientation(HORIZONTAL);
        editText = new EditText(context);
        editText.setSingleLine(true);
        if (attrs != null) {
            editText.setHint(attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "hint"));
        }
        row.addView(editText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        errorView = new TextView(context);
        errorView.setTextColor(Color.RED);
        errorView.setVisibility(GONE);
        addView(errorView);
    }

    public void addLeftView(View view) {
        row.addView(view, 0);
    }

    public void addRightView(View view) {
        row.addView(view);
    }

    public EditText getEditText() {
        return editText;
    }

    public String getText() {
        return editText.getText().toString();
    }

    public void setText(String text) {
        editText.setText(text);
    }

    public boolean isEmpty() {
        return getText().trim().isEmpty();
    }

    public void setErrorMsg(String msg) {
        errorMsg = msg;
    }

    public void showError() {
        errorView.setText(errorMsg);
        errorView.setVisibility(VISIBLE);
    }

    public void setTextChangeListener(final TextChangeListener listener) {
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                errorView.setVisibility(GONE);
            }

            @Override
            public void afterTextChanged(Editable s) {
                listener.afterTextChanged(s);
            }
        });
    }
}
