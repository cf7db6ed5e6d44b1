// Stand-in for the IM UI SDK (outside code): an "@name " mention in chat text, with its extras (uid, name) and colour.
package com.sankuai.xm.imui.common.view;

import android.text.TextPaint;
import android.text.style.CharacterStyle;

import java.util.HashMap;
import java.util.Map;

public class MentionSpan extends CharacterStyle {
    private final String text;
    private final Map<String, String> extras = new HashMap<>();
    private Integer color;

    public MentionSpan(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }

    public void putExtra(String key, String value) {
        extras.put(key, value);
    }

    public String getExtra(String key) {
        return extras.get(key);
    }

    public void setColor(int color) {
        this.color = color;
    }

    public Integer getColor() {
        return color;
    }

    @Override
    public void updateDrawState(TextPaint paint) {
        if (color != null) {
            paint.setColor(color);
        }
    }
}
