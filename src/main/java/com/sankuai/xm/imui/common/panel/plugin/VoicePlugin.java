package com.sankuai.xm.imui.common.panel.plugin;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The voice mode switch: a tap opens the voice mode, the next closes it (there is no microphone here, nothing is
 * recorded). Reverse: its icon shows the mode it switches to rather than the one it is in.
 */
public class VoicePlugin extends Plugin {
    private boolean reverse;
    private boolean open;

    public VoicePlugin(Context context) {
        super(context);
    }

    public VoicePlugin(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VoicePlugin(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setReverse(boolean reverse) {
        this.reverse = reverse;
    }

    public boolean isReverse() {
        return reverse;
    }

    public boolean isOpen() {
        return open;
    }

    @Override
    public void onClick() {
        open = !open;
        notifyEvent(open ? EVENT_OPEN : EVENT_CLOSE, null);
    }
}
