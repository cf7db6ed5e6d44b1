// Stand-in for React Native's JavaScriptModule marker (host runtime): an interface whose calls go to JS.
package com.facebook.react.bridge;

public interface JavaScriptModule {
}
