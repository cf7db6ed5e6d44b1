// Stand-in for the MRN container's Horn flags of page scenes (host config): which scene options of a page URL the
// standard container applies, read from the Horn store as a JSON object under "mrn_scene_flags_android" (keys
// orientation, backgroundColor, statusBar, customView; each off unless true).
package com.meituan.android.mrn.config.horn;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.meituan.android.common.horn.Horn;

public class HornFlags {
    public static final String HORN_KEY = "mrn_scene_flags_android";
    public static final SceneFlags sceneFlags = new SceneFlags();

    public static class SceneFlags {
        private boolean flag(String name) {
            String cache = Horn.accessCache(HORN_KEY);
            try {
                JsonObject config = cache == null ? null : JsonParser.parseString(cache).getAsJsonObject();
                return config != null && config.has(name) && config.get(name).getAsBoolean();
            } catch (RuntimeException e) {
                return false;
            }
        }

        public boolean isOrientationEnabled() {
            return flag("orientation");
        }

        public boolean isBackgroundColorEnabled() {
            return flag("backgroundColor");
        }

        public boolean isStatusBarEnabled() {
            return flag("statusBar");
        }

        public boolean isCustomViewEnabled() {
            return flag("customView");
        }
    }
}
