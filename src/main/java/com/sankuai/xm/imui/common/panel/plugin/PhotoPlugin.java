package com.sankuai.xm.imui.common.panel.plugin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;

/**
 * An extra-panel plugin: a tap opens the system's photo page for the chat.
 */
public class PhotoPlugin extends Plugin {
    public static final int REQUEST_CODE = 1001;

    public PhotoPlugin(Context context) {
        super(context);
    }

    public PhotoPlugin(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PhotoPlugin(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onClick() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        if (getContext() instanceof Activity) {
            ((Activity) getContext()).startActivityForResult(intent, REQUEST_CODE);
        }
    }
}
