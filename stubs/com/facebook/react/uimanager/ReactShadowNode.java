// Stand-in for React Native's shadow node (host runtime, not rebuilt; a class here, not RN's interface and its
// implementation): one node of the shadow tree, with its tag, view class, themed context, children and props.
package com.facebook.react.uimanager;

import java.util.ArrayList;
import java.util.List;

public class ReactShadowNode {
    private int mReactTag;
    private String mViewClassName;
    private ThemedReactContext mThemedContext;
    private ReactShadowNode mParent;
    private final List<ReactShadowNode> mChildren = new ArrayList<>();

    public void setReactTag(int reactTag) {
        mReactTag = reactTag;
    }

    public int getReactTag() {
        return mReactTag;
    }

    public void setViewClassName(String viewClassName) {
        mViewClassName = viewClassName;
    }

    public String getViewClass() {
        return mViewClassName;
    }

    public void setThemedContext(ThemedReactContext themedContext) {
        mThemedContext = themedContext;
    }

    public ThemedReactContext getThemedContext() {
        return mThemedContext;
    }

    public void addChildAt(ReactShadowNode child, int i) {
        mChildren.add(i, child);
        child.mParent = this;
    }

    public int getChildCount() {
        return mChildren.size();
    }

    public ReactShadowNode getChildAt(int i) {
        return mChildren.get(i);
    }

    public ReactShadowNode getParent() {
        return mParent;
    }

    /** Applies a props update; a node type reads the props it knows. */
    public void updateProperties(ReactStylesDiffMap props) {
    }
}
