/*
 * Resolves gray-release dimension ids by type and remembers the last requested type across
 * launches. A lazily created singleton registers fixed providers when it is built: types 2, 5, 6,
 * 7 and 99 return the poi id, and type 101 returns the account's user id as text. It then loads
 * the saved type from the preference service. getDimIdByType records and persists each newly
 * requested type before resolving it, so later resolveDimId calls follow that type instead of the
 * caller's fallback provider. Types without a provider fall back to a per-user stored value, then
 * to the poi id.
 */
package com.meituan.android.grocery.gms.gray;

import android.content.Context;
import android.text.TextUtils;

import com.dianping.titans.utils.j;
import com.meituan.android.grocery.gms.R;
import com.meituan.android.grocery.gms.gray.interfac.DimIdProvider;
import com.meituan.android.grocery.gms.poi.PoiIdHelper;
import com.meituan.grocery.logistics.base.config.AppContext;
import com.meituan.grocery.logistics.base.log.AppLogger;
import com.meituan.grocery.logistics.base.utils.ServiceLoaderUtil;
import com.meituan.grocery.logistics.jservice.utils.IPreferenceOperator;

import java.util.HashMap;
import java.util.Map;

/**
 * <p>DIM分发管理器</p>
 * <p>
 * <p>主要功能如下：</p>
 * <p>1.负责缓存提供DIM源接口</p>
 * <p>2.负责缓存最后请求的DIM类型</p>
 */
public final class DimManager {

    /**
     * 未设置DIM类型
     */
    public static final int UNSET_DIM_TYPE = Integer.MAX_VALUE;

    /**
     * key
     */
    public static final String DIM_TYPE_KEY = "DIM_MANAGER_DEFAULT_DIM_TYPE";

    /**
     * Created on the first getInstance call and never reassigned, so the providers and the account
     * captured during construction last for the process.
     */
    private static DimManager INSTANCE;

    /**
     * Keyed by dim type; a type missing here is resolved from storage in getDimIdByType.
     */
    private final Map<Integer, DimIdProvider> providers = new HashMap<>();

    /**
     * 记录最后一次请求的dim类型
     */
    private int dimType;

    private DimManager() {
        registerProviders();
        // Providers are registered first; loadDimType yields UNSET_DIM_TYPE when nothing was saved
        // or the preference service is absent.
        dimType = loadDimType();
    }

    private void registerProviders() {
        providers.put(2, PoiIdHelper::getPoiId);
        providers.put(5, PoiIdHelper::getPoiId);
        providers.put(6, PoiIdHelper::getPoiId);
        providers.put(7, PoiIdHelper::getPoiId);
        providers.put(99, PoiIdHelper::getPoiId);
        //根据userId添加provider
        com.meituan.grocery.logistics.base.service.account.LogisticsAccountInterface account = ServiceLoaderUtil.getAccount();
        // The account object is fetched once at registration, but getUserId is called on every
        // lookup of type 101.
        providers.put(101, () -> String.valueOf(account.getUserId()));
    }

    /**
     * 解析DimId
     *
     * @param provider DIMID提供方法，未设置DIM类型时使用
     * @return 返回拿到的DIM值
     */
    public String resolveDimId(DimIdProvider provider) {
        // With no saved or requested type, the caller's provider decides; once any type has been
        // requested, the argument is ignored.
        if (dimType == UNSET_DIM_TYPE) {
            return provider.getDimId();
        }
        // 如果设置过DIM类型，那么直接取目标DIM
        return getDimIdByType(dimType);
    }

    /**
     * @param type DIM类型
     * @return 返回对应类型的DIM
     */
    public String getDimIdByType(int type) {
        // Only a change is written, so repeated requests for the same type skip the preference
        // write. Example: with dimType 2, a request for 5 saves 5 and returns the poi id.
        if (dimType != type) {
            dimType = type;
            saveDimType(dimType);
        }
        DimIdProvider provider = providers.get(type);
        if (provider != null) {
            return provider.getDimId();
        }
        // Example: type 3 has no provider, so the stored value for the current user and type 3 is
        // used, and an empty one falls back to the poi id.
        String dimId = readDimIdFromStorage(type);
        if (TextUtils.isEmpty(dimId)) {
            return PoiIdHelper.getPoiId();
        }
        return dimId;
    }

    /**
     * 读取DimId
     *
     * @param type dimType
     * @return 返回本地存储的DIM
     */
    private String readDimIdFromStorage(int type) {
        try {
            Context context = AppContext.getApplication();
            //拼装dimId  key
            String item = String.format(context.getString(R.string.dim_id_key), ServiceLoaderUtil.getAccount().getUserId(), type);
            String dimId = j.a(context, item);
            return TextUtils.isEmpty(dimId) ? "" : dimId;
        } catch (Exception e) {
            // Any exception is logged and yields an empty string, which getDimIdByType turns into
            // the poi id fallback.
            AppLogger.info("DimManager", e.toString());
            return "";
        }
    }

    /**
     * Without the preference service the type is kept only in memory and is lost on restart; this
     * is logged as a warning.
     */
    private void saveDimType(int type) {
        IPreferenceOperator preferenceOperator = ServiceLoaderUtil.getService(IPreferenceOperator.class, "preference-operator");
        if (preferenceOperator != null) {
            preferenceOperator.putInt(DIM_TYPE_KEY, type);
        } else {
            AppLogger.warn("setDimType2SP",
                    "DimTypeUtils setDimType2SP, IPreferenceOperator impl is null.");
        }
    }

    private int loadDimType() {
        IPreferenceOperator preferenceOperator = ServiceLoaderUtil.getService(IPreferenceOperator.class, "preference-operator");
        if (preferenceOperator != null) {
            return preferenceOperator.getInt(DIM_TYPE_KEY, UNSET_DIM_TYPE);
        }
        return UNSET_DIM_TYPE;
    }

    public static DimManager getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new DimManager();
        }
        return INSTANCE;
    }
}
