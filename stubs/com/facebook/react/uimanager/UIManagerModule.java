// Stand-in for React Native's UIManagerModule (host runtime, not rebuilt): holds the view managers of the instance,
// the native views by tag and the event dispatcher; UI blocks run on the main thread.
package com.facebook.react.uimanager;

import android.view.View;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.UiThreadUtil;
import com.facebook.react.uimanager.events.EventDispatcher;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class UIManagerModule extends ReactContextBaseJavaModule {
    private final Map<String, ViewManager> mViewManagers = new LinkedHashMap<>();
    private final NativeViewHierarchyManager mNativeViewHierarchyManager = new NativeViewHierarchyManager();
    private final EventDispatcher mEventDispatcher;
    private final UIImplementation mUIImplementation = new UIImplementation(mNativeViewHierarchyManager);

    public UIManagerModule(ReactApplicationContext reactContext, List<ViewManager> viewManagers) {
        super(reactContext);
        for (ViewManager viewManager : viewManagers) {
            mViewManagers.put(viewManager.getName(), viewManager);
        }
        mEventDispatcher = new EventDispatcher(reactContext);
    }

    @Override
    public String getName() {
        return "UIManager";
    }

    public Map<String, ViewManager> getViewManagers() {
        return mViewManagers;
    }

    public ViewManager getViewManager(String name) {
        return mViewManagers.get(name);
    }

    public NativeViewHierarchyManager getNativeViewHierarchyManager() {
        return mNativeViewHierarchyManager;
    }

    /** The native view of a React tag, or null when no view has the tag (as the app's callers expect of this fork). */
    public View resolveView(int tag) {
        try {
            return mNativeViewHierarchyManager.resolveView(tag);
        } catch (IllegalViewOperationException e) {
            return null;
        }
    }

    public UIImplementation getUIImplementation() {
        return mUIImplementation;
    }

    public EventDispatcher getEventDispatcher() {
        return mEventDispatcher;
    }

    public void addUIBlock(final UIBlock block) {
        UiThreadUtil.runOnUiThread(() -> block.execute(mNativeViewHierarchyManager));
    }

    public void prependUIBlock(UIBlock block) {
        addUIBlock(block);
    }
}
