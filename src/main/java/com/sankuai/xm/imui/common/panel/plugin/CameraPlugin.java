/*
 * A send-panel plugin that, when tapped, asks the system camera to take a picture. The request
 * starts from the hosting activity, so the result comes back to it tagged with REQUEST_CODE.
 */
package com.sankuai.xm.imui.common.panel.plugin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;

/**
 * An extra-panel plugin: a tap opens the system's camera page for the chat.
 */
public class CameraPlugin extends Plugin {
    /**
     * Keeps this result apart from the photo plugin's (1001) and the video plugin's (1003).
     */
    public static final int REQUEST_CODE = 1002;

    public CameraPlugin(Context context) {
        super(context);
    }

    public CameraPlugin(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CameraPlugin(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onClick() {
        Intent intent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
        // Only an Activity can start a request for a result; with any other context the tap does
        // nothing.
        if (getContext() instanceof Activity) {
            ((Activity) getContext()).startActivityForResult(intent, REQUEST_CODE);
        }
    }
}
