/*
 * Supplies the upgrade module with its settings as two maps: drawable resource ids for the
 * reminder logo, progress bar and notification icons, and string values describing the store,
 * account, device and a short uuid suffix. Each call builds fresh maps from current values.
 */
package com.meituan.android.grocery.gms.upgrade.app;

import android.os.Build;
import android.text.TextUtils;

import com.meituan.android.grocery.gms.R;
import com.meituan.android.grocery.gms.poi.PoiIdHelper;
import com.meituan.android.grocery.gms.utils.DeviceUtil;
import com.meituan.grocery.logistics.base.config.AppContext;
import com.meituan.grocery.logistics.base.utils.ServiceLoaderUtil;
import com.meituan.grocery.logistics.jservice.upgrade.UpgradeConfigsInterface;
import com.meituan.grocery.logistics.upgrade.utils.UuidUtils;

import java.util.HashMap;
import java.util.Map;

public class UpgradeConfigsInterfaceImpl implements UpgradeConfigsInterface {

    private static final int uuidSuffixLength = 2;

    @Override
    public Map<String, Integer> getIntConfigs() {
        Map<String, Integer> map = new HashMap<>();
        map.put("reminderLogo", R.drawable.ic_launcher_tms);
        map.put("progressDrawableResId", R.drawable.progress_bar_drawable);
        map.put("notificationSmallIcon", R.drawable.ic_launcher_tms);
        map.put("notificationLargeIcon", R.drawable.ic_launcher_tms);
        return map;
    }

    @Override
    public Map<String, String> getStringConfigs() {
        Map<String, String> map = new HashMap<>();
        String uuid = UuidUtils.getUuid(AppContext.getApplication());
        String uuidSuffix = null;
        // Keeps only the last two characters, e.g. a uuid "a1b2c3" gives "c3"; a uuid of two
        // characters or fewer, an empty one or null is passed through as is.
        if (!TextUtils.isEmpty(uuid) && uuid.length() > uuidSuffixLength) {
            uuidSuffix = uuid.substring(uuid.length() - uuidSuffixLength);
        } else {
            uuidSuffix = uuid;
        }
        map.put("poi_id", PoiIdHelper.getPoiId());
        map.put("user_mis", ServiceLoaderUtil.getAccount().getUserMis());
        map.put("uuid_suffix", uuidSuffix);
        map.put("device_brand", Build.BRAND);
        // getDeviceInfo builds a new DeviceInfo on each call, so the model and version entries
        // each make one.
        map.put("device_model", DeviceUtil.getDeviceInfo().deviceModel);
        map.put("system_version", DeviceUtil.getDeviceInfo().systemVersion);
        return map;
    }
}
