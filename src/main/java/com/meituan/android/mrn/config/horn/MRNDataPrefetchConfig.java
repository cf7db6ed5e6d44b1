/*
 * Holds feature switches for page data prefetch and related JS and MSI behaviour, read from a Horn
 * entry whose key is a fixed prefix plus the current environment. The private constructor runs the
 * cached Horn value through the same callback it then registers, so configData is filled when the
 * class loads and is replaced on later changes. Each query method reads configData and falls back
 * to a fixed default while it is null. isPrefetchAllowed also scans the bundle's directory for
 * prefetch data files.
 */
package com.meituan.android.mrn.config.horn;

import android.support.annotation.Keep;
import android.text.TextUtils;

import com.facebook.a.a.b_2;
import com.meituan.android.common.horn.Horn;
import com.meituan.android.common.horn.HornCallback;
import com.meituan.android.mrn.config.EnvironmentConfig;
import com.meituan.android.mrn.container.ContainerMatcher;
import com.meituan.android.mrn.engine.MRNBundle;
import com.meituan.android.mrn.utils.JsonParser;
import com.meituan.dio.easy.DioFile;

import java.util.Collections;
import java.util.List;

/**
 * MRN 页面数据预拉取配置类
 */
public class MRNDataPrefetchConfig {
    private static final String TAG = "MRNDataPrefetchConfig";
    private static final String HORN_KEY_PREFIX = "mrn_data_prefetch_config_android_";

    private MRNDataPrefetchConfig() {
        // Example: an environment string "group" gives the key
        // mrn_data_prefetch_config_android_group.
        String hornName = HORN_KEY_PREFIX + EnvironmentConfig.getInstance().getEnvironment();
        HornCallback callback = new HornCallback() {
            @Override
            public void onChanged(boolean enable, String result) {
                // A disabled or empty push leaves the previous configData in place rather than
                // clearing it, so defaults apply only until the first successful parse.
                if (!enable || TextUtils.isEmpty(result)) {
                    return;
                }
                try {
                    // configData is replaced as a whole object; when parsing throws, the old
                    // object stays.
                    configData = JsonParser.getInstance().fromJson(result, ConfigData.class);
                } catch (Throwable throwable) {
                    b_2.e(TAG, String.format("Failed to parse horn data with key %s", HORN_KEY_PREFIX), throwable);
                }
            }
        };
        try {
            // Applying the cached value before registering gives the singleton usable config at
            // once, even if no fresh push ever arrives; enable is forced to true for this call.
            callback.onChanged(true, Horn.accessCache(hornName));
        } catch (Throwable err) {
            b_2.e(TAG, String.format("Horn access %s failed", HORN_KEY_PREFIX), err);
        }
        // Registration follows the cache read, so later pushes overwrite the cached result through
        // the same callback.
        Horn.register(hornName, callback);
    }

    /**
     * Created eagerly when the class initialises, which runs the constructor and its cache read at
     * that moment.
     */
    public static MRNDataPrefetchConfig INSTANCE = new MRNDataPrefetchConfig();

    /**
     * Null until a non-empty Horn value parses; every query method treats null as "use defaults".
     */
    protected ConfigData configData;

    /**
     * 当前业务bundleName是否开启预加载接口数据
     * 非黑名单 并且 存在预拉取数据文件 才能预加载
     */
    public boolean isPrefetchAllowed(MRNBundle bundle, String entryName) {
        // Checks run in this order: a missing bundle, the blacklist (global _ALL_ or by name), the
        // files in the bundle directory, then entry matching for standard bundles.
        if (bundle == null) {
            return false;
        }

        boolean result = false;
        // A null config or list becomes an empty list, so no bundle is blacklisted by default.
        List<String> dataPrefetchBlackBundleList = (configData != null && configData.dataPrefetchBlackBundleList != null) ?
                configData.dataPrefetchBlackBundleList : Collections.<String>emptyList();

        // This list's global marker is _ALL_ with single underscores, while the other lists in
        // this class use __ALL__.
        if (dataPrefetchBlackBundleList.contains("_ALL_")) {
            return false;
        }

        if (!TextUtils.isEmpty(bundle.name) && dataPrefetchBlackBundleList.contains(bundle.name)) {
            return false;
        }

        boolean hasPrefetchData = false;
        boolean hasPreloadNavigatePrefetchFile = false;
        // The directory is listed on every call; a null result from listFiles is treated as zero
        // files by the loop bound.
        DioFile bundleDir = new DioFile(bundle.getBundlePath());
        DioFile[] files = bundleDir.listFiles();
        long t = System.currentTimeMillis();

        // Example: with mrn_prefetch_a.json followed by pn_b.json, both flags are true at the
        // second file and the loop stops; names not ending in .json and non-file entries are
        // skipped.
        for (int i = 0,len = files == null ? 0 : files.length; i < len; ++i) {
            DioFile file = files[i];
            if (file.isFile() && file.getName().endsWith(".json")) {
                if (file.getName().startsWith("mrn_prefetch_")) {
                    // 以mrn_prefetch_开头的文件是接口预拉取的数据文件
                    hasPrefetchData = true;
                }
                if (file.getName().startsWith("pn_")) {
                    hasPreloadNavigatePrefetchFile = true;
                }
                if (hasPrefetchData && hasPreloadNavigatePrefetchFile) {
                    break;
                }
            }
        }

        // The elapsed milliseconds of the directory scan are passed to b_2.c under the MRNPrefetch
        // tag.
        b_2.c("MRNPrefetch", "遍历dio耗时" + (System.currentTimeMillis() - t));

        // Without a mrn_prefetch_ data file the answer is false, whatever pn_ files exist.
        if (!hasPrefetchData) {
            return false;
        }

        // 没有以pn_开头的文件时直接允许预加载
        if (!hasPreloadNavigatePrefetchFile) {
            return true;
        }

        // 有以pn_开头的文件时，仅标准bundle且匹配入口时允许预加载
        if (bundle.isStandard) {
            // With a pn_ file present, a non-standard bundle always gets false; a standard one
            // depends on ContainerMatcher matching the bundle name against entryName.
            result = ContainerMatcher.matches(bundle.name, entryName);
        }

        return result;
    }

    /**
     * 获取上报的采样率
     */
    public int getSampleRate() {
        // A missing config and a zero or negative configured rate both give 10.
        return (configData != null && configData.dataPrefetchSampleRate > 0) ?
            configData.dataPrefetchSampleRate : 10;
    }

    /**
     * 某业务bundle name 是否开启mrn图片预加载
     * @param bundleName
     */
    public boolean isImagePrefetchAllowed(String bundleName) {
        boolean result = false;
        if (configData != null) {
            // With a config, the result is true only if enableImagePrefetch is true and the bundle
            // is not in imageBlackBundleList; an empty bundleName is never treated as blacklisted.
            // Example: flag true, list [x], name x gives false.
            result = !(!configData.enableImagePrefetch || (configData.imageBlackBundleList != null &&
                    !TextUtils.isEmpty(bundleName) &&
                    configData.imageBlackBundleList.contains(bundleName)));
        } else {
            // 默认打开mrn图片预加载开关
            result = true;
        }
        return result;
    }

    /**
     * 某业务bundle name是否开启了setPropsChangeParamType接口
     * @param bundleName
     */

    public boolean isChangeParamTypeEnabled(String bundleName) {
        // Opt-in rule: a null config or list gives false; __ALL__ enables every bundle, even an
        // empty name; otherwise the name must be non-empty and listed.
        if (configData != null && configData.enableChangeParamTypeList != null) {
            // 配置为 __ALL__ 时对所有bundle开启
            if (configData.enableChangeParamTypeList.contains("__ALL__")) {
                return true;
            } else {
                return !TextUtils.isEmpty(bundleName) && configData.enableChangeParamTypeList.contains(bundleName);
            }
        }
        return false;
    }

    /**
     * 某业务bundle name是否开启了executeJSForAndroid接口
     * @param bundleName
     */

    public boolean isExecuteJSForBinaryEnabled(String bundleName) {
        // Same opt-in rule as isChangeParamTypeEnabled, applied to enableExecuteJSForBinaryList.
        if (configData != null && configData.enableExecuteJSForBinaryList != null) {
            // 配置为 __ALL__ 时对所有bundle开启
            if (configData.enableExecuteJSForBinaryList.contains("__ALL__")) {
                return true;
            } else {
                return !TextUtils.isEmpty(bundleName) && configData.enableExecuteJSForBinaryList.contains(bundleName);
            }
        }
        return false;
    }

    public boolean isHandlerJSExecuteEnabled() {
        // A missing config counts as enabled; otherwise the parsed flag is returned unchanged.
        if (configData != null) {
            return configData.enableHandlerJSExecute;
        } else {
            return true;
        }
    }

    public boolean isHandlerMSIExecuteEnabled() {
        // Same default-on rule as isHandlerJSExecuteEnabled, for the MSI handler flag.
        if (configData != null) {
            return configData.enableHandlerMSIExecute;
        } else {
            return true;
        }
    }

    public boolean isGCCallMRNPrefetchEnabled() {
        // Same default-on rule, for the GC-triggered prefetch flag.
        if (configData != null) {
            return configData.enableGCCallMRNPrefetch;
        } else {
            return true;
        }
    }

    /**
     * 是否回滚 MSI IMessageHandler.getActivity 接口
     */
    public boolean isRollbackMsiApiGetActivity() {
        // Default is the opposite of the handler switches: false until a config sets it.
        return (configData != null && configData.rollbackMsiApiGetActivity);
    }

    /**
     * Whether prefetch templates keep a plain value's type (number, boolean) instead of turning it into a
     * string, for the page's bundle (jsCallId). Same rules as isChangeParamTypeEnabled, applied to
     * keepValueTypeList.
     */
    public boolean shouldKeepValueType(String jsCallId) {
        if (configData != null && configData.keepValueTypeList != null) {
            // __ALL__ matches even a null or empty jsCallId; otherwise the id must be non-empty
            // and listed.
            return configData.keepValueTypeList.contains("__ALL__")
                    || (!TextUtils.isEmpty(jsCallId) && configData.keepValueTypeList.contains(jsCallId));
        }
        return false;
    }

    public void clear() {
    }

    @Keep
    static class ConfigData {
        /**
         * 预加载数据黑名单业务bundleName，_ALL_表示全部业务bundle关闭预加载数据
         */
        List<String> dataPrefetchBlackBundleList;

        /**
         * 预拉取上报采样率
         */
        int dataPrefetchSampleRate;

        /**
         * 是否启用mrn预加载图片开关，默认启用
         */
        boolean enableImagePrefetch = true;

        /**
         *  预加载图片黑名单业务bundleName，黑名单中的业务预加载图片关闭
         */
        List<String> imageBlackBundleList;

        // 需要开启setPropsChangeParamType接口的业务bundleList
        List<String>  enableChangeParamTypeList;

        // 需要开启executeJSForAndroid接口的业务bundleList
        List<String> enableExecuteJSForBinaryList;

        // 默认打开mrn Handler js execute开关
        boolean enableHandlerJSExecute = true;

        // 默认打开mrn Handler msi execute开关
        boolean enableHandlerMSIExecute = true;

        // 默认打开mrn gc触发预拉取开关
        boolean enableGCCallMRNPrefetch = true;

        // 回滚 MSI IMessageHandler.getActivity 接口，默认关闭
        boolean rollbackMsiApiGetActivity;

        // bundles whose prefetch templates keep plain values' types
        List<String> keepValueTypeList;
    }
}
