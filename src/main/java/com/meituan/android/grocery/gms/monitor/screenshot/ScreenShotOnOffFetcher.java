package com.meituan.android.grocery.gms.monitor.screenshot;

import com.meituan.grocery.logistics.jservice.screenshot.IScreenShotOnOffFetcher;

/**
 * Screenshot capture is always enabled and supported; only the three settings below come from
 * ScreenShotManager.
 */
public class ScreenShotOnOffFetcher implements IScreenShotOnOffFetcher {

    @Override
    public boolean isEnabled() {
        return true;
    }

    @Override
    public boolean isSupported() {
        return true;
    }

    @Override
    public boolean isPreviewEnabled() {
        // The result is sampled on every call, so two calls in a row can disagree.
        return ScreenShotManager.getInstance().shouldUseCompress();
    }

    @Override
    public int getQuality() {
        // The config's "scale" (100 by default) is the full image's quality and its "quality" (50) the
        // preview's, the only one read (ScreenshotInitializer): the full image stays above its preview.
        return ScreenShotManager.getInstance().getScale();
    }

    @Override
    public int getThumbnailQuality() {
        return ScreenShotManager.getInstance().getQuality();
    }
}
