/*
 * Supplies the send panel's text field in place of the default icon and reports each change of its
 * text to the panel as an event.
 */
package com.sankuai.xm.imui.common.panel.plugin;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

/**
 * The text field of the send panel; tells the panel when its text becomes empty or filled.
 */
public class EditorPlugin extends Plugin {
    /**
     * Set in createView, which runs inside the Plugin constructor before this class's field
     * initializers. The field has no initializer, so the value survives; giving it one would reset
     * it to null after construction.
     */
    private EditText editText;

    public EditorPlugin(Context context) {
        super(context);
    }

    public EditorPlugin(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EditorPlugin(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup parent) {
        editText = new EditText(getContext());
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Fires on every edit, not only when the field turns empty or non-empty: typing
                // "ab" sends FILLED twice, and the clear after a send sends EMPTY. Events raised
                // before the panel is set are dropped.
                notifyEvent(s.length() == 0 ? EVENT_TEXT_EMPTY : EVENT_TEXT_FILLED, s);
            }
        });
        return editText;
    }

    public EditText getEditText() {
        return editText;
    }
}
