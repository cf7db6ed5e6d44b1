// Stand-in for React Native's Text shadow node (host runtime): a text with its style props.
package com.facebook.react.views.text;

public class ReactTextShadowNode extends ReactBaseTextShadowNode {
}
