/*
 * Builds its view tree in code rather than from a layout: a vertical column of an icon row, a
 * title, a message and a button row. The button row's default horizontal orientation puts the
 * negative button left of the positive one. A button click runs only the listener given to it;
 * nothing here dismisses the dialog.
 */
package com.meituan.android.yoda.widget.view;

import android.app.Dialog;
import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

/**
 * The verification pages' dialog: a row of icons, a title, a message and two buttons. Each setter
 * returns the dialog, so a page builds it in one chain and then calls show().
 */
public class CommonDialog extends Dialog {
    private final LinearLayout icons;
    private final TextView title;
    private final TextView message;
    private final Button negative;
    private final Button positive;

    /**
     * Each view is created once here and kept in a final field, so every setter edits the same
     * instances the dialog shows.
     */
    public CommonDialog(Context context) {
        super(context);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        icons = new LinearLayout(context);
        title = new TextView(context);
        message = new TextView(context);
        LinearLayout buttons = new LinearLayout(context);
        negative = new Button(context);
        positive = new Button(context);
        buttons.addView(negative);
        buttons.addView(positive);
        root.addView(icons);
        root.addView(title);
        root.addView(message);
        root.addView(buttons);
        setContentView(root);
    }

    /**
     * The size is read as scaled pixels, so it follows the user's font scale; for example, 14
     * gives 14sp.
     */
    public CommonDialog setMessage(CharSequence text, float textSizeSp) {
        message.setText(text);
        message.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizeSp);
        return this;
    }

    public CommonDialog setTitleVisibility(int visibility) {
        title.setVisibility(visibility);
        return this;
    }

    public CommonDialog setNegativeButton(CharSequence text, int textSizeSp, View.OnClickListener listener) {
        return setButton(negative, text, textSizeSp, listener);
    }

    public CommonDialog setPositiveButton(CharSequence text, int textSizeSp, View.OnClickListener listener) {
        return setButton(positive, text, textSizeSp, listener);
    }

    /**
     * Both button setters use this. A later call replaces the text, size and listener, since a
     * view holds one click listener.
     */
    private CommonDialog setButton(Button button, CharSequence text, int textSizeSp, View.OnClickListener listener) {
        button.setText(text);
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizeSp);
        button.setOnClickListener(listener);
        return this;
    }

    /** Icons as drawable resource ids; null or empty hides the row. */
    public CommonDialog setIcons(List icons) {
        // Cleared first so that a second call replaces the icons instead of appending to them.
        this.icons.removeAllViews();
        if (icons != null) {
            for (Object icon : icons) {
                // Entries that are not Integer are skipped, so a list of [id, "x"] shows one icon.
                if (icon instanceof Integer) {
                    ImageView view = new ImageView(getContext());
                    view.setImageResource((Integer) icon);
                    this.icons.addView(view);
                }
            }
        }
        // Visibility follows what was actually added, so null, an empty list or a list of only
        // skipped entries all hide the row.
        this.icons.setVisibility(this.icons.getChildCount() > 0 ? View.VISIBLE : View.GONE);
        return this;
    }
}
