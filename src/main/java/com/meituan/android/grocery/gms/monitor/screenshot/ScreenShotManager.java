/*
 * Holds screenshot compression settings that a Horn config listener keeps updated and that callers
 * read on demand. The shared instance's init registers the listener. Each config push parses all
 * four values into locals before assigning any of them. shouldUseCompress samples calls by ratio,
 * and getScale and getQuality expose the current numbers.
 */
package com.meituan.android.grocery.gms.monitor.screenshot;

import android.support.annotation.IntRange;

import com.meituan.android.grocery.gms.horn.HornConfigManager;
import com.meituan.android.grocery.gms.utils.JsonUtil;
import com.meituan.grocery.logistics.base.log.AppLogger;

import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public class ScreenShotManager {

    private static final String TAG = "ScreenShotManager";

    private static final String CONFIG_KEY = "screenshot_config";
    private static final String SCALE_KEY = "scale";
    private static final String QUALITY_KEY = "quality";
    private static final String RATIO_KEY = "ratio";
    private static final String SWITCH_OPEN_KEY = "switchOpen";

    private static ScreenShotManager sInstance;
    private static final AtomicBoolean sInit = new AtomicBoolean(false);

    @IntRange(from = 1, to = 100)
    private int scale = 100;
    @IntRange(from = 1, to = 100)
    private int quality = 50;
    /**
     * Per-mille share of shouldUseCompress calls that return true while the switch is open: 0
     * means none and 1000 means all.
     */
    @IntRange(from = 0, to = 1000)
    private int ratio = 0;
    private boolean switchOpen = false;

    private ScreenShotManager() {

    }

    public void init() {
        AppLogger.info(TAG, "init , sInit = " + sInit);
        // Later calls only log. Without the guard, each call would add another listener and every
        // push would be parsed once per listener.
        if (sInit.compareAndSet(false, true)) {
            // 只初始化一次
            registerHornListener();
        }
    }

    private void registerHornListener() {
        HornConfigManager.addListener(this::parseConfig);
    }

    /**
     * Runs every time the listener fires. A missing section or a missing or non-numeric value
     * leaves every field at its old value.
     */
    private void parseConfig(String hornConfig) {
        try {
            Map<String, String> config = JsonUtil.parseStringMap(hornConfig);
            Map<String, String> screenShotConfig = JsonUtil.parseStringMap(config.get(CONFIG_KEY));
            int newScale = Integer.parseInt(screenShotConfig.get(SCALE_KEY));
            int newQuality = Integer.parseInt(screenShotConfig.get(QUALITY_KEY));
            int newRatio = Integer.parseInt(screenShotConfig.get(RATIO_KEY));
            // parseBoolean yields false for a missing or non-"true" value instead of throwing, so
            // only the three integers can abort the update.
            boolean newSwitchOpen = Boolean.parseBoolean(screenShotConfig.get(SWITCH_OPEN_KEY));
            scale = newScale;
            quality = newQuality;
            ratio = newRatio;
            switchOpen = newSwitchOpen;
        } catch (RuntimeException e) {
            AppLogger.info(TAG, "parseConfig failed: " + e);
            return;
        }
        AppLogger.info(TAG, "switchOpen = " + switchOpen + ";scale = " + scale + "; quality = " + quality + "; ratio = " + ratio);
    }

    public boolean shouldUseCompress() {
        // Uses the millisecond within the current second as a cheap random draw. With ratio 250,
        // values 0 to 249 pass, so about a quarter of calls compress when switchOpen is true.
        boolean useCompress = switchOpen && System.currentTimeMillis() % 1000 < ratio;
        AppLogger.info(TAG, "useCompress = " + useCompress);
        return useCompress;
    }

    public int getScale() {
        return scale;
    }

    public int getQuality() {
        return quality;
    }

    /**
     * Creates the instance on first call and returns the same object afterwards. Until a config
     * arrives its fields hold the defaults, so shouldUseCompress returns false.
     */
    public static ScreenShotManager getInstance() {
        if (sInstance == null) {
            sInstance = new ScreenShotManager();
        }
        return sInstance;
    }
}
