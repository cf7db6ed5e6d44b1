/*
 * Stores the gray config as a single Java-serialized object in a private app file, acting as both
 * a config reader and a config writer. Reads and writes log any exception and swallow it, so
 * callers see a null result or a silent no-op, never an error.
 */
package com.meituan.grocery.logistics.mrn_gray.data;

import android.app.Application;
import android.content.Context;

import com.meituan.grocery.logistics.base.config.AppContext;
import com.meituan.grocery.logistics.base.log.AppLogger;
import com.meituan.grocery.logistics.mrn_gray.data.base.BundleConfigConsumer;
import com.meituan.grocery.logistics.mrn_gray.data.base.BundleConfigSource;
import com.meituan.grocery.logistics.mrn_gray.data.bean.BundleGrayConfig;
import com.sankuai.common.utils.CloseableUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * 本地文件存储配置实现类
 */
class FileBundleConfig implements BundleConfigSource, BundleConfigConsumer {

    private static final String TAG = "FileBundleConfig";
    private final static String FILE_NAME = "gray-bundle-config";

    @Override
    public BundleGrayConfig getConfig() {
        final Application app = AppContext.getApplication();
        FileInputStream fis = null;
        ObjectInputStream ois = null;
        BundleGrayConfig bundleGrayConfig = null;

        try {
            // A missing file throws here; the error is logged and the method returns null, just as
            // it does for a corrupt file or a stream holding another class.
            fis = app.openFileInput(FILE_NAME);
            ois = new ObjectInputStream(fis);
            Object readObject = ois.readObject();
            bundleGrayConfig = (BundleGrayConfig) readObject;
            // Closing ois also closes fis; the quiet closes in finally repeat this to cover the
            // path where an exception skipped this line.
            ois.close();
        } catch (Exception e) {
            AppLogger.error(TAG, "fetch bundle gray config error", e);
        } finally {
            CloseableUtils.closeQuietly(ois);
            CloseableUtils.closeQuietly(fis);
        }

        AppLogger.info(TAG, "fetchBundleGrayConfig from file, result: "
                + (bundleGrayConfig == null ? "null" : bundleGrayConfig.toString()));

        return bundleGrayConfig;
    }

    @Override
    public boolean isEnabled() {
        final Application app = AppContext.getApplication();
        // openFileInput and openFileOutput keep files under getFilesDir, so this path names the
        // same file the read and write use.
        final File dir = new File(app.getFilesDir().getAbsolutePath() + File.separator + FILE_NAME);
        // Returns false when there is no file to delete, so a second clear in a row reports false.
        return dir.exists() ? dir.delete() : false;
    }

    @Override
    public void onConfigFetched(BundleGrayConfig config) {
        final Application app = AppContext.getApplication();
        ObjectOutputStream out = null;
        FileOutputStream fos = null;
        try {
            // MODE_PRIVATE replaces any earlier file, so only the latest written config is kept.
            fos = app.openFileOutput(FILE_NAME, Context.MODE_PRIVATE);
            out = new ObjectOutputStream(fos);
            out.writeObject(config);
            out.close();
        } catch (Exception e) {
            AppLogger.error(TAG, "on bundle gray config changed error", e);
        } finally {
            CloseableUtils.closeQuietly(out);
            CloseableUtils.closeQuietly(fos);
        }
    }
}
