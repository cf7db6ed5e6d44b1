// Stand-in for React Native's ImageLoadEvent (host runtime): image load events of an image view.
package com.facebook.react.views.image;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.uimanager.events.Event;
import com.facebook.react.uimanager.events.RCTEventEmitter;

public class ImageLoadEvent extends Event<ImageLoadEvent> {
    public static final int ON_ERROR = 1;
    public static final int ON_LOAD = 2;
    public static final int ON_LOAD_END = 3;
    public static final int ON_LOAD_START = 4;
    public static final int ON_PROGRESS = 5;

    /**
     * The coalescing key stays the base value 0 for every event type here, while React Native keys
     * by the event type.
     */
    private final int mEventType;
    private final String mImageUri;

    public ImageLoadEvent(int viewId, int eventType) {
        this(viewId, eventType, null);
    }

    public ImageLoadEvent(int viewId, int eventType, String imageUri) {
        super(viewId);
        mEventType = eventType;
        mImageUri = imageUri;
    }

    public static String eventNameForType(int eventType) {
        switch (eventType) {
            case ON_ERROR: return "topError";
            case ON_LOAD: return "topLoad";
            case ON_LOAD_END: return "topLoadEnd";
            case ON_LOAD_START: return "topLoadStart";
            case ON_PROGRESS: return "topProgress";
            default: throw new IllegalStateException("Invalid image event: " + eventType);
        }
    }

    @Override
    public String getEventName() {
        return eventNameForType(mEventType);
    }

    @Override
    public void dispatch(RCTEventEmitter rctEventEmitter) {
        // Only a uri goes into source here, while React Native's load event also reports the
        // image's width and height.
        WritableMap eventData = null;
        if (mImageUri != null) {
            eventData = Arguments.createMap();
            WritableMap source = Arguments.createMap();
            source.putString("uri", mImageUri);
            eventData.putMap("source", source);
        }
        rctEventEmitter.receiveEvent(getViewTag(), getEventName(), eventData);
    }
}
