// Stand-in for React Native's SimpleViewManager (host runtime): a manager of views without JS children.
package com.facebook.react.uimanager;

import android.view.View;

public abstract class SimpleViewManager<T extends View> extends BaseViewManager<T, Object> {
}
