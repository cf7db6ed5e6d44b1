/*
 * Maps the command names show and hide to the ids 1 and 2, then calls the page view's show or hide
 * for the matching id.
 */
package com.meituan.android.mrn.component.pageview;

import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.common.MapBuilder;

import java.util.Map;

/**
 * The JS commands of a page view: show and hide its page (by number or by name).
 */
public class MRNPageViewCommandHandler {
    static final int COMMAND_SHOW = 1;
    static final int COMMAND_HIDE = 2;

    public static Map<String, Integer> getCommandsMap() {
        return MapBuilder.of("show", COMMAND_SHOW, "hide", COMMAND_HIDE);
    }

    public static void receiveCommand(MRNPageView view, int commandId, ReadableArray args) {
        // Ids other than 1 and 2 are ignored.
        if (commandId == COMMAND_SHOW) {
            view.show();
        } else if (commandId == COMMAND_HIDE) {
            view.hide();
        }
    }

    /**
     * A string command is looked up by name first, then read as a decimal id. "hide" and "2" both
     * hide, while "x" or "-1" do nothing.
     */
    public static void receiveCommand(MRNPageView view, String commandId, ReadableArray args) {
        Integer id = getCommandsMap().get(commandId);
        if (id == null && commandId != null && commandId.matches("\\d+")) {
            id = Integer.valueOf(commandId);
        }
        if (id != null) {
            receiveCommand(view, id, args);
        }
    }
}
