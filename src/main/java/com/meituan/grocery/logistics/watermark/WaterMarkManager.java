/*
 * Adds a full-window watermark view to each activity as it is created. For every activity it asks
 * the service registered under "WaterMarkKey" for settings, builds a WaterMarkParameter, and wraps
 * a fresh WaterMarkDrawable in a plain View whose alpha sets the transparency. A missing service,
 * a disabled watermark or empty text leaves the activity unchanged.
 */
package com.meituan.grocery.logistics.watermark;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.FrameLayout;

import com.meituan.grocery.logistics.base.config.AppContext;
import com.meituan.grocery.logistics.base.log.AppLogger;
import com.meituan.grocery.logistics.base.utils.ServiceLoaderUtil;
import com.meituan.grocery.logistics.jservice.watermark.IWaterMarkerConfigFetcher;

class WaterMarkManager {

    private static final String TAG = "WaterMarkManager";
    private WaterMarkDrawable watermarkDrawable;
    /**
     * One builder serves every activity and its setters write into it, so a value such as rotation
     * set by an earlier build stays unless overwritten.
     */
    private final WaterMarkParameter.Builder builder = new WaterMarkParameter.Builder();

    protected void attachWaterMarks() {
        // 为每个新创建的 Activity 添加水印
        AppContext.getApplication()
                .registerActivityLifecycleCallbacks(
                        new Application.ActivityLifecycleCallbacks() {
                            @Override
                            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                                if (activity == null) {
                                    return;
                                }
                                // A null view means the watermark is off or has no text.
                                View waterMarkView = createWaterMarkView(activity);
                                if (waterMarkView != null) {
                                    FrameLayout activityDecorView = (FrameLayout) activity.getWindow().getDecorView();
                                    if (activityDecorView != null) {
                                        // Added last, the view sits above the content, and
                                        // FrameLayout's default layout params fill both
                                        // directions, so it covers the window.
                                        activityDecorView.addView(waterMarkView);
                                    }
                                }
                            }

                            @Override
                            public void onActivityStarted(Activity activity) {}

                            @Override
                            public void onActivityResumed(Activity activity) {}

                            @Override
                            public void onActivityPaused(Activity activity) {}

                            @Override
                            public void onActivityStopped(Activity activity) {}

                            @Override
                            public void onActivitySaveInstanceState(
                                    Activity activity, Bundle outState) {}

                            @Override
                            public void onActivityDestroyed(Activity activity) {}
                        });
    }

    private View createWaterMarkView(Context context) {
        WaterMarkParameter config = buildConfig();
        if (config == null || TextUtils.isEmpty(config.getText())) {
            return null;
        }
        // Each activity gets its own drawable; this field keeps only the most recent one.
        watermarkDrawable = new WaterMarkDrawable(config);
        AppLogger.info(TAG, "createWaterMarkView, config: " + config.toString());
        View waterMarkView = new View(context);
        waterMarkView.setBackground(watermarkDrawable);
        // The only transparency applied, since the drawable ignores setAlpha; a fetcher alpha of
        // 51 becomes 0.2 here.
        waterMarkView.setAlpha(config.getAlpha());
        return waterMarkView;
    }

    private WaterMarkParameter buildConfig() {
        final IWaterMarkerConfigFetcher fetcher =
                ServiceLoaderUtil.getService(IWaterMarkerConfigFetcher.class, "WaterMarkKey");
        if (fetcher == null) {
            return null;
        }

        if (!fetcher.isWaterMarkEnabled()) {
            return null;
        } else if (TextUtils.isEmpty(fetcher.getText())) {
            // Without configured text, the watermark shows the account's MIS or uid at 5% alpha.
            return builder.buildWithDefaults();
        } else {
            // The text size is a ratio of the screen width (in dp); alpha is 0..255.
            DisplayMetrics metrics = AppContext.getApplication().getResources().getDisplayMetrics();
            // A non-positive ratio falls back to the default ratio. The size passed on is a
            // fraction of the screen width in dp: ratio 0.04, 1080 px and density 3 give 14.4,
            // which setTextSize turns into 43 px at scaledDensity 3.
            float ratio = fetcher.getRatio() > 0 ? fetcher.getRatio() : fetcher.getDefaultRatio();
            return builder.setText(fetcher.getText())
                    .setTextSize(ratio * metrics.widthPixels / metrics.density)
                    .setTextColor(fetcher.getColor())
                    .setAlpha(fetcher.getAlpha() / 255f)
                    .build();
        }
    }
}
