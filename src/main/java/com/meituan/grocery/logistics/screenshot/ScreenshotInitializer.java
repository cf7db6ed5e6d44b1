package com.meituan.grocery.logistics.screenshot;

import android.app.Application;

import com.meituan.grocery.logistics.base.log.AppLogger;
import com.meituan.grocery.logistics.base.service.initial.InitializerInterface;
import com.meituan.grocery.logistics.base.utils.ServiceLoaderUtil;
import com.meituan.grocery.logistics.jservice.screenshot.IScreenShotOnOffFetcher;
import com.meituan.grocery.logistics.screenshot.base.IScreenShotUploader;
import com.meituan.grocery.logistics.screenshot.base.IScreenShotWatcherCallback;
import com.meituan.grocery.logistics.screenshot.bean.ScreenShotInfo;
import com.meituan.grocery.logistics.screenshot.impl.COScreenShotWatcherImpl;
import com.meituan.grocery.logistics.screenshot.impl.VenusScreenShotUploader;
import com.meituan.grocery.logistics.screenshot.report.Raptor;
import com.meituan.grocery.logistics.screenshot.report.ScreenshotReporter;
import com.meituan.grocery.logistics.screenshot.utils.CompressImageTask;
import com.sankuai.common.utils.ProcessUtils;

/**
 * Registered as "screenshot": in the main process, when the "screenshot-onoff" fetcher (if any)
 * enables it, watches for user screenshots. Each one is compressed when the fetcher asks for a
 * preview, uploaded, and reported with the uploaded link as its id.
 */
public class ScreenshotInitializer implements InitializerInterface {
    private static final String TAG = "ScreenshotInitializer";
    private static final int SCALE = 100;

    private final IScreenShotWatcherCallback watcher = new COScreenShotWatcherImpl();
    private final IScreenShotUploader uploader = new VenusScreenShotUploader();
    private IScreenShotOnOffFetcher fetcher;

    @Override
    public boolean init(Application application) {
        if (!ProcessUtils.isMainProcess(application)) {
            return false;
        }
        fetcher = ServiceLoaderUtil.getService(IScreenShotOnOffFetcher.class, IScreenShotOnOffFetcher.SCREENSHOT_KEY);
        if (fetcher != null && !fetcher.isEnabled()) {
            return false;
        }
        watcher.startWatching(application, this::onScreenShot);
        return true;
    }

    private void onScreenShot(ScreenShotInfo info) {
        if (fetcher != null && fetcher.isPreviewEnabled()) {
            new CompressImageTask(info.path, SCALE, fetcher.getThumbnailQuality(), info.path,
                    new CompressImageTask.CompressImageTaskCallback() {
                        @Override
                        public void onFiled(int code, String errMsg) {
                            Raptor.codeLog(TAG, "compress failed " + code + " " + errMsg);
                            upload(info);
                        }

                        @Override
                        public void onSuccess(String url) {
                            info.compressPath = url;
                            upload(info);
                        }
                    }).run();
        } else {
            upload(info);
        }
    }

    private void upload(ScreenShotInfo info) {
        uploader.startUploadScreenShot(info, new IScreenShotUploader.IScreenShotUploaderCallback() {
            @Override
            public void onSuccess(String screenshotId) {
                info.url = screenshotId;
                ScreenshotReporter.report(info);
            }

            @Override
            public void onFailed(int errorcode, String msg) {
                AppLogger.error(TAG, "upload screenshot failed " + errorcode + " " + msg, null);
                Raptor.codeLog(TAG, "upload failed " + errorcode + " " + msg);
            }
        });
    }
}
