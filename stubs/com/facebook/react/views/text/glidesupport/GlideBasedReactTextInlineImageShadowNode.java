// Stand-in for React Native's Glide-based inline image shadow node (host runtime, not rebuilt): an image inside a
// Text and its source URI; it is drawn by its image span (no layout engine runs here, so the image takes no room).
package com.facebook.react.views.text.glidesupport;

import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.uimanager.ReactShadowNode;

public class GlideBasedReactTextInlineImageShadowNode extends ReactShadowNode {
    private String mUri;

    public void setSource(ReadableArray sources) {
        ReadableMap source = sources == null || sources.size() == 0 ? null : sources.getMap(0);
        mUri = source == null || !source.hasKey("uri") ? null : source.getString("uri");
    }

    public a_2 buildInlineImageSpan() {
        return new a_2(mUri);
    }
}
