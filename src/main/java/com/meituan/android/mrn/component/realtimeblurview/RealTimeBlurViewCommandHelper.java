/*
 * Maps the JS command names pause and resume to the ids 1 and 2 and routes an id to the matching
 * receiver method. The receiver is generic, so the caller chooses the type passed back as root.
 */
package com.meituan.android.mrn.component.realtimeblurview;

import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.common.MapBuilder;

import java.util.Map;

/**
 * The JS commands of the real-time blur view (pause, resume) and their dispatch to a receiver.
 */
public class RealTimeBlurViewCommandHelper {
    public static final int COMMAND_PAUSE = 1;
    public static final int COMMAND_RESUME = 2;

    public interface CommandReceiver<T> {
        void pause(T root);

        void resume(T root);
    }

    public static Map<String, Integer> getCommandsMap() {
        return MapBuilder.of("pause", COMMAND_PAUSE, "resume", COMMAND_RESUME);
    }

    public static <T> void receiveCommand(CommandReceiver<T> receiver, T root, int commandId, ReadableArray args) {
        switch (commandId) {
            case COMMAND_PAUSE:
                receiver.pause(root);
                break;
            case COMMAND_RESUME:
                receiver.resume(root);
                break;
            default:
                // Any other id, including ids from other command maps, throws instead of being
                // ignored.
                throw new IllegalArgumentException("Unsupported command " + commandId + " received by RealTimeBlurView");
        }
    }
}
