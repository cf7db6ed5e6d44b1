/*
 * Frees image memory when the system asks the app to trim, and reports each trim level along with
 * the most recent access log entry. registerTrimListener is meant to be called from startup code;
 * it attaches a ComponentCallbacks2 to the Application only in the main process. Each onTrimMemory
 * call first reports through reportTrimLevel and then trims the Glide cache, while onLowMemory
 * clears that cache outright.
 */
package com.meituan.android.grocery.gms.performance;

import android.app.Application;
import android.content.ComponentCallbacks2;
import android.content.res.Configuration;

import com.bumptech.glide.Glide;
import com.meituan.android.mrn.router.AccessLogEntry;
import com.meituan.android.mrn.router.ByteToHexTransform;
import com.meituan.grocery.logistics.base.config.AppContext;
import com.meituan.grocery.logistics.base.log.AppLogger;
import com.sankuai.common.utils.ProcessUtils;
import com.meituan.grocery.logistics.raptor.ReporterFacade;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MemoryTrimAdapter {

    private static final String logTag = "JavaMemoryAdapter";

    public static void registerTrimListener() {
        Application application = AppContext.getApplication();

        //非主进程不监听
        boolean isMainProc = ProcessUtils.isMainProcess(application);
        // Other processes return before registering, so they neither trim Glide nor report levels.
        if (!isMainProc) {
            AppLogger.debug(logTag, "not main proc, do not monitor mm.");
            return;
        }

        application.registerComponentCallbacks(new ComponentCallbacks2() {
            @Override
            public void onTrimMemory(int level) {
                AppLogger.info(logTag, "onTrimMemory, level: " + level);
                reportTrimLevel(level);
                //界面隐藏时额外释放内存
                if (level == TRIM_MEMORY_UI_HIDDEN) {
                    // For UI_HIDDEN (20) the whole Glide memory cache is cleared first; trimMemory
                    // still runs afterwards for every level.
                    Glide.get(application).clearMemory();
                }
                Glide.get(application).trimMemory(level);
            }

            @Override
            public void onLowMemory() {
                Glide.get(application).clearMemory();
            }

            @Override
            public void onConfigurationChanged(Configuration newConfig) {
            }
        });
    }

    /**
     * @param level 5:running moderate; 10: running low; 15: running critical; 20:UI_HIDDEN;40:background; 60:moderate; 80: complete
     */
    private static void reportTrimLevel(int level) {
        Map<String, Object> tags = new HashMap<>();
        tags.put("trim_level", level);
        // Only the last entry of the list is used; a null or empty list leaves just trim_level in
        // the tags.
        List<AccessLogEntry> access_log_list = ByteToHexTransform.INSTANCE.getEntries(true);
        if (access_log_list != null && access_log_list.size() > 0) {
            //只取最后一个元素
            AccessLogEntry accessLogEntry = access_log_list.get(access_log_list.size() - 1);
            if (accessLogEntry != null) {
                AppLogger.warn(logTag, accessLogEntry.getInfo().toString());
                tags.put("trim_bundle_info_entry", accessLogEntry.entry);
                tags.put("trim_bundle_info_comp", accessLogEntry.component);
            }
        }
        // The level doubles as the metric value, so level 80 is sent as 80.0 under trim_mm_info.
        ReporterFacade.getInstance().reportIndexTags("trim_mm_info", Float.valueOf(level), tags);
    }
}
