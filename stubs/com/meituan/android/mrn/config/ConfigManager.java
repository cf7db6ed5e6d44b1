// Stand-in for the MRN container's Horn-backed config manager (host config): values read from the Horn store as a
// JSON object under "mrn_config_manager_android".
package com.meituan.android.mrn.config;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.meituan.android.common.horn.Horn;

import java.util.ArrayList;
import java.util.List;

public class ConfigManager {
    public static final String HORN_KEY = "mrn_config_manager_android";
    private static final ConfigManager INSTANCE = new ConfigManager();

    public static ConfigManager getInstance() {
        return INSTANCE;
    }

    private android.view.View customContentView;

    /** The content view the host app gives every standard page instead of the React root (null: none). */
    public android.view.View getCustomContentView() {
        return customContentView;
    }

    public void setCustomContentView(android.view.View view) {
        customContentView = view;
    }

    private JsonObject config() {
        String cache = Horn.accessCache(HORN_KEY);
        try {
            return cache == null ? new JsonObject() : JsonParser.parseString(cache).getAsJsonObject();
        } catch (RuntimeException e) {
            return new JsonObject();
        }
    }

    /** Whether RN touchables run their press handlers. */
    public boolean isPressEventEnabled() {
        JsonObject config = config();
        return !config.has("pressEvent") || config.get("pressEvent").getAsBoolean();
    }

    /** Whether a page view puts its page in a container view of its own (pageViewContainer, off unless true). */
    public boolean isPageViewContainerEnabled() {
        JsonObject config = config();
        return config.has("pageViewContainer") && config.get("pageViewContainer").getAsBoolean();
    }

    /** Phone models (Build.MODEL) whose touch slop needs a stricter drag check. */
    public List<String> getSpecialPhoneModels() {
        List<String> models = new ArrayList<>();
        JsonObject config = config();
        if (config.has("specialPhoneModels") && config.get("specialPhoneModels").isJsonArray()) {
            for (JsonElement model : config.getAsJsonArray("specialPhoneModels")) {
                models.add(model.getAsString());
            }
        }
        return models;
    }
}
