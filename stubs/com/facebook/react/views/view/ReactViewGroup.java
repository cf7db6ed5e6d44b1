// Stand-in for React Native's ReactViewGroup (host runtime): the native view behind a JS <View>.
package com.facebook.react.views.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.FrameLayout;

public class ReactViewGroup extends FrameLayout {
    private com.facebook.react.uimanager.PointerEvents mPointerEvents = com.facebook.react.uimanager.PointerEvents.AUTO;

    public ReactViewGroup(Context context) {
        super(context);
    }

    public void setTranslucentBackgroundDrawable(Drawable background) {
        setBackground(background);
    }

    public com.facebook.react.uimanager.PointerEvents getPointerEvents() {
        return mPointerEvents;
    }
}
