/*
 * Uploads the current day's Logan logs under the device UUID, or does nothing when no UUID is
 * available.
 */
package com.meituan.grocery.logistics.logan;

import android.text.TextUtils;
import android.text.format.DateFormat;

import com.dianping.networklog.Logan;
import com.meituan.grocery.logistics.base.config.AppContext;
import com.meituan.grocery.logistics.base.log.AppLogger;
import com.meituan.grocery.logistics.base.utils.ServiceLoaderUtil;
import com.meituan.grocery.logistics.jservice.logan.LoganUploader;

public class UploadLoganInterfaceImpl implements LoganUploader {
    @Override
    public void upload() {
        // Flushing first writes buffered entries out so the upload includes them; it runs even
        // when the upload is then skipped.
        Logan.appenderFlush();
        // Local-time date in yyyy-MM-dd form, which selects the day's logs to send.
        String currentDate = DateFormat.format("yyyy-MM-dd", System.currentTimeMillis()).toString();
        String uuid = ServiceLoaderUtil.getUuidFetcher().getUuid(AppContext.getApplication());
        if (TextUtils.isEmpty(uuid)) {
            return;
        }
        AppLogger.info("UploadLoganInterfaceImpl", "date = " + currentDate + "; uuid = " + uuid);
        Logan.s(new String[]{currentDate}, uuid, null);
    }
}
