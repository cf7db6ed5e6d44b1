/*
 * Shows a send button; a tap passes the editor's text to the send panel, then empties the editor.
 */
package com.sankuai.xm.imui.common.panel.plugin;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.sankuai.xm.imui.common.panel.SendPanel;

/**
 * The send button: hands the editor's text to the send panel and empties the editor.
 */
public class SendPlugin extends Plugin {
    public SendPlugin(Context context) {
        super(context);
    }

    public SendPlugin(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SendPlugin(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup parent) {
        Button button = new Button(getContext());
        button.setText("发送");
        // A clickable button would take the touch itself; leaving it unclickable lets the tap
        // reach this plugin's own click listener and onClick.
        button.setClickable(false);
        return button;
    }

    @Override
    public void onClick() {
        SendPanel panel = getSendPanel();
        EditorPlugin editor = panel == null ? null : panel.getEditorPlugin();
        // Nothing is sent when there is no panel, no editor or no text.
        if (editor == null || editor.getEditText().length() == 0) {
            return;
        }
        panel.sendText(editor.getEditText().getText().toString());
        // Clearing comes after sending so the text is read first; clearing also makes the editor
        // raise its empty event.
        editor.getEditText().setText("");
    }
}
