/*
 * Maps JS bottom sheet commands, sent by name or by number, onto show and close calls of an
 * RCTBottomSheetView. Optional boolean flags are read with defaults.
 */
package com.meituan.android.mrn.component.bottomSheet;

import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.common.MapBuilder;

import java.util.Map;

/**
 * The JS commands of the bottom sheet: show(halfExpanded, animate) and close(animate), by name or by
 * number.
 */
public class RCTBottomSheetViewCommands {
    public static final int COMMAND_SHOW = 1;
    public static final int COMMAND_CLOSE = 2;

    public static Map<String, Integer> getCommandsMap() {
        return MapBuilder.of("show", COMMAND_SHOW, "close", COMMAND_CLOSE);
    }

    public static void receiveCommand(RCTBottomSheetView view, String commandId, ReadableArray args) {
        // Names are checked first; otherwise the text is parsed, so "1" shows the sheet, while
        // "open" becomes -1 and is rejected.
        Integer id = getCommandsMap().get(commandId);
        receiveCommand(view, id != null ? id : parse(commandId), args);
    }

    public static void receiveCommand(RCTBottomSheetView view, int commandId, ReadableArray args) {
        switch (commandId) {
            case COMMAND_SHOW:
                // halfExpanded defaults to false and animate to true, so args [true] mean
                // show(true, true).
                view.show(flag(args, 0, false), flag(args, 1, true));
                break;
            case COMMAND_CLOSE:
                view.close(flag(args, 0, true));
                break;
            default:
                // Any other number throws, including the -1 produced for an unparseable name.
                throw new IllegalArgumentException("unknown bottom sheet command " + commandId);
        }
    }

    private static int parse(String commandId) {
        try {
            return Integer.parseInt(commandId);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    private static boolean flag(ReadableArray args, int index, boolean fallback) {
        // A missing or short argument list, or a null slot, yields the fallback.
        return args != null && args.size() > index && !args.isNull(index) ? args.getBoolean(index) : fallback;
    }
}
