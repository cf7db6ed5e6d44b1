// Stand-in for React Native's raw text shadow node (host runtime): the plain text inside a Text.
package com.facebook.react.views.text;

import com.facebook.react.uimanager.ReactShadowNode;

public class ReactRawTextShadowNode extends ReactShadowNode {
    private String mText;

    public void setText(String text) {
        mText = text;
    }

    public String getText() {
        return mText;
    }
}
