/*
 * A React view manager that wraps native views created by the MSI API portal in an
 * MSIViewContainer. It also forwards prop changes to those views and sends the events they emit
 * back to JS as MSIViewEvent. The React tag links the three paths. createViewInstanceWithTag hands
 * it to the portal as the view id, updateProperties reads it back through view.getId(), and
 * dispatch parses it from the event's viewId to address the JS event. The application context
 * passed to the constructor is shared state, used to reach MSIBridgeModule and the UIManager event
 * dispatcher.
 */
package com.meituan.android.mrn.module.msi.msiviews;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.a.a.b_2;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.uimanager.ReactStylesDiffMap;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.UIManagerModule;
import com.facebook.react.uimanager.ViewGroupManager;
import com.meituan.android.mrn.module.msi.MSIBridgeModule;
import com.meituan.android.mrn.monitor.MRNComponentRegistry;
import com.meituan.android.mrn.utils.JsonParser;
import com.meituan.msi.MsiApiPortal;
import com.meituan.msi.bean.BroadcastEvent;
import com.meituan.msi.bean.EventType;
import com.meituan.msi.component.IMsiComponent;
import com.meituan.msi.dispather.MsiEventDispatcher;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class MSIViewManager<T extends ViewGroup> extends ViewGroupManager<T> implements MsiEventDispatcher {

    private final String TAG = "MSIViewManager@" + Integer.toHexString(this.hashCode());

    private static final String MSI_NATIVE_COMPONENT_TAG = "msiNativeComponent";

    /**
     * Application context from the constructor, not the themed context each view gets. Every
     * portal lookup, component registration and event dispatch in this class goes through it.
     */
    private ReactApplicationContext reactContext;
    /**
     * Registered manager name; MSIViewUtils maps it to the MSI component type and to the
     * component's declared props.
     */
    private String name;

    public MSIViewManager(String name, ReactApplicationContext reactContext) {
        this.reactContext = reactContext;
        this.name = name;
    }

    @NonNull
    @Override
    public String getName() {
        return name;
    }

    @Override
    @NonNull
    protected T createViewInstance(@NonNull ThemedReactContext reactContext) {
        return null;
    }

    @NonNull
    @Override
    protected T createViewInstanceWithTag(int tag, @NonNull ThemedReactContext reactContext, @Nullable ReactStylesDiffMap props) {
        // The container is returned on every path, so a missing portal or a failed createView
        // leaves an empty container in the tree instead of a null view.
        MSIViewContainer perfMonitorReactContainer = new MSIViewContainer(reactContext);
        MsiApiPortal apiPortal = getApiPortal();
        if (apiPortal == null) {
            b_2.e("[MSIViewManager@createViewInstance]", "apiPortal is null");
            return (T) perfMonitorReactContainer;
        }

        // With null props the portal still receives an empty JSON object.
        Map<String, Object> params = props != null ? props.a() : new HashMap<String, Object>();
        String msiComponentType = MSIViewUtils.getComponentType(name);
        // Passing this as the dispatcher routes the component's events to dispatch, which expects
        // the viewId in uiData to equal this tag.
        View msiView = apiPortal.createView(msiComponentType, String.valueOf(tag),
                String.valueOf(MSIViewUtils.getPageId(reactContext)), new JSONObject(params), this);
        if (msiView == null) {
            b_2.e("[MSIViewManager@createViewInstance]", "msiView is null,tag is : ", tag, "props:", params);
            return (T) perfMonitorReactContainer;
        }
        perfMonitorReactContainer.addMsiView(msiView);
        // Registered with a weak reference to the application context, so the registry does not
        // keep that context alive.
        MRNComponentRegistry.register(msiComponentType, new WeakReference<>(this.reactContext));
        return (T) perfMonitorReactContainer;
    }


    @Override
    public void updateProperties(@NonNull T view, ReactStylesDiffMap props) {
        Map<String, String> map = MSIViewUtils.getComponentProps(name);
        // Components with no declared props skip MSI forwarding entirely and only get the default
        // React prop handling.
        if (map == null || map.isEmpty()) {
            super.updateProperties(view, props);
            return;
        }

        if (!(view.getContext() instanceof ReactContext) || props == null) {
            super.updateProperties(view, props);
            return;
        }
        // This local shadows the field; the page id is taken from the view's own context rather
        // than the application context.
        ReactContext reactContext = (ReactContext) view.getContext();

        // only forward to the MSI component when one of its own props changed
        boolean contained = false;
        for (Map.Entry<String, Object> entry : props.a().entrySet()) {
            String key = entry.getKey();
            if (map.containsKey(key)) {
                contained = true;
                break;
            }
        }

        // When forwarding, the whole props object is sent, including keys the component did not
        // declare, not just the key that matched.
        if (contained) {
            MsiApiPortal apiPortal = getApiPortal();
            // Returning here skips super.updateProperties, so React-side props are not applied in
            // this case either.
            if (apiPortal == null) {
                b_2.b(TAG, null, "[updateProperties] apiPortal null, msiView:", view.getId(), ",props:", props.a());
                return;
            }
            int count = view.getChildCount();
            // Only children implementing IMsiComponent are updated; the container can hold
            // several, and each receives the same props.
            for (int i = 0; i < count; i++) {
                if (view.getChildAt(i) instanceof IMsiComponent) {
                    apiPortal.updateView(view.getChildAt(i), String.valueOf(view.getId()),
                            String.valueOf(MSIViewUtils.getPageId(reactContext)), new JSONObject(props.a()));
                }
            }
        }

        // Runs after the MSI update, so the component sees new props before React applies its own
        // handling.
        super.updateProperties(view, props);
    }

    private MsiApiPortal getApiPortal() {
        MSIBridgeModule msiModule = reactContext.getNativeModule(MSIBridgeModule.class);
        if (msiModule != null) {
            return msiModule.getApiPortal();
        }
        return null;
    }

    @Override
    public Map<String, String> getNativeProps() {
        Map<String, String> props = super.getNativeProps();
        // Every MSI view advertises msiNativeComponent as a boolean prop, even when the component
        // declares no props of its own.
        props.put(MSI_NATIVE_COMPONENT_TAG, "boolean");

        Map<String, String> msiMap = MSIViewUtils.getComponentProps(name);

        if (msiMap == null || msiMap.isEmpty()) {
            return props;
        }

        // Declared component props are added with their type strings and override any same-named
        // entries from super.
        props.putAll(msiMap);
        return props;
    }

    @Override
    public void dispatch(EventType type, final String name, final String payload, BroadcastEvent event) {
        Map<String, String> uiData = event.getUiData();
        if (uiData == null || uiData.isEmpty() || !uiData.containsKey("viewId")) {
            b_2.e(TAG, "[dispatch] uiData null,name:", name, ",msg:", payload, ",uiData:", uiData);
            return;
        }
        // A value of -1 means no usable viewId was parsed. If viewId parses but pageId does not,
        // the parsed tag is kept and the event still goes out.
        int tag = -1;
        int pageId = -1;
        try {
            tag = Integer.parseInt(uiData.get("viewId"));
            pageId = Integer.parseInt(uiData.get("pageId"));

        } catch (Throwable e) {
            b_2.e(TAG, e, "[dispatch] get viewId & pageId error");
        }

        // A viewId that is literally "-1" is also rejected here.
        if (tag == -1) {
            b_2.e(TAG, "[MSIViewManager@dispatchEvent] view tag null!");
            return;
        }
        JSONObject data = null;
        Object dataObj = event.getData();
        try {
            // Event data is normalised to a JSONObject: a JSONObject is used as is, null becomes
            // an empty object, and anything else is serialised with JsonParser and reparsed.
            if (dataObj instanceof JSONObject) {
                data = (JSONObject) dataObj;
            } else if (dataObj == null) {
                data = new JSONObject();
            } else {
                data = new JSONObject(JsonParser.toJson(dataObj));
            }
        } catch (Throwable e) {
            b_2.e(TAG, e, "[dispatch]");
        }

        // A failed conversion also falls back to an empty object, so the event is still delivered.
        data = (data == null) ? new JSONObject() : data;

        try {
            WritableMap params = JsonParser.toWritableMap(data);
            if (reactContext != null) {
                // The event goes to the view whose React tag equals viewId; pageId is used only in
                // the error path.
                reactContext.getNativeModule(UIManagerModule.class).getEventDispatcher().dispatchEvent(new MSIViewEvent(name, tag, params));
            } else {
                b_2.e("[MSIViewManager@dispatch]", "dispatch msi view event ,but ReactContext null", pageId, name, tag, params);
            }
        } catch (Throwable e) {
            b_2.e("[MSIViewManager@dispatch]", e, "dispatch msi view event error");
        }

    }


    @Override
    public void dispatchInner(String name, String payload) {

    }


    @Override
    public void onDropViewInstance(@NonNull T view) {
        // The React cleanup runs first, then the container releases the MSI view it wraps.
        super.onDropViewInstance(view);
        if (view instanceof MSIViewContainer) {
            ((MSIViewContainer) view).release();
        }
    }
}
