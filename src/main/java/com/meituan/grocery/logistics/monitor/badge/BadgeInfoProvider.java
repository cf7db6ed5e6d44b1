/*
 * Supplies device, account, push and build identifiers through the methods of the c_2 interface it
 * implements, each returning one string on demand except m, which wraps cid details in a single
 * f_2 object. Most values are read fresh on each call from service lookups or MonitorConfig. The
 * account service is looked up once, when the object is built, and the One ID is cached in a field
 * after the handler first delivers it. A missing account or push service gives empty strings
 * rather than null, while k and l always return null.
 */
package com.meituan.grocery.logistics.monitor.badge;

import android.content.Context;
import android.text.TextUtils;

import com.meituan.android.common.badge.c_2;
import com.meituan.android.common.badge.f_2;
import com.meituan.android.common.unionid.oneid.OneIdHandler;
import com.meituan.grocery.logistics.base.config.AppBuildConfig;
import com.meituan.grocery.logistics.base.config.AppContext;
import com.meituan.grocery.logistics.base.service.account.LogisticsAccountInterface;
import com.meituan.grocery.logistics.base.utils.ServiceLoaderUtil;
import com.meituan.grocery.logistics.jservice.push.IPushTokenFetcher;
import com.meituan.grocery.logistics.monitor.MonitorConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BadgeInfoProvider implements c_2 {

    /**
     * Resolved once at construction; if no account service exists then, every account-backed
     * method here keeps returning empty strings for the life of this object.
     */
    private final LogisticsAccountInterface accountInterface = ServiceLoaderUtil.getAccount();
    private Context context;
    /**
     * Filled only by the OneIdHandler callback through setOneId; it stays null until that callback
     * has run.
     */
    String oneId;

    public BadgeInfoProvider(Context context) {
        this.context = context;
    }

    /**
     * 返回客户端登录设备唯一标示符
     *
     * @return uuid
     */
    @Override
    public String a() {
        return ServiceLoaderUtil.getUuidFetcher().getUuid(context);
    }

    /**
     * 返回客户端登录设备One ID
     *
     * @return One ID
     */
    @Override
    public String b() {
        // Once a non-empty One ID has arrived, later calls skip the handler entirely.
        if (!TextUtils.isEmpty(oneId)) {
            return oneId;
        }
        //先更新再返回,如果取不到就取不到了,不至于阻塞上层
        OneIdHandler oneIdHandler = OneIdHandler.getInstance(context);
        oneIdHandler.init();
        // If the handler calls setOneId before getOneId returns, the new value is returned below;
        // otherwise this call returns the current field, possibly still null, and a later call
        // sees the stored value.
        oneIdHandler.getOneId(this::setOneId);
        return oneId;
    }

    private void setOneId(String oneId) {
        this.oneId = oneId;
    }

    /**
     * Badge上报分类
     *
     * @return Badge category
     */
    @Override
    public String c() {
        return MonitorConfig.getBadgeCategory();
    }

    /**
     * 返回客户端本地生成的One ID
     *
     * @return local One ID
     */
    @Override
    public String d() {
        // Reads the handler's local value directly, without the init call that b makes first.
        return OneIdHandler.getInstance(context).getLocalOneId();
    }

    /**
     * 城市 ID, 固定返回 "-1"
     *
     * @return location CityId
     */
    @Override
    public String f() {
        return "-1";
    }

    /**
     * 返回用户的 user token, 无账号服务时返回空串
     *
     * @return user token
     */
    @Override
    public String e() {
        return accountInterface == null ? "" : accountInterface.getUserToken();
    }

    /**
     * 返回用户的 user id, 无账号服务时返回空串
     *
     * @return user id
     */
    @Override
    public String g() {
        return accountInterface == null ? "" : String.valueOf(accountInterface.getUserId());
    }

    /**
     * 返回Push Token, 无推送服务时返回空串
     *
     * @return push token
     */
    @Override
    public String h() {
        // The push service is looked up on every call and receives the application context rather
        // than the context held by this object.
        IPushTokenFetcher fetcher =
                ServiceLoaderUtil.getService(IPushTokenFetcher.class, "push-token");
        return fetcher == null ? "" : fetcher.fetchToken(AppContext.getApplication());
    }

    /**
     * 返回channel
     *
     * @return channel id
     */
    @Override
    public String i() {
        return MonitorConfig.getChannel();
    }

    /**
     * 返回当前app的包信息
     *
     * @return app包信息
     */
    @Override
    public String j() {
        return MonitorConfig.getApkInfo();
    }

    /**
     * 不提供bid
     *
     * @return null
     */
    @Override
    public String k() {
        return null;
    }

    /**
     * 不提供Cid
     *
     * @return null
     */
    @Override
    public String l() {
        return null;
    }

    /**
     * 返回附加的 cid 及其账号、构建信息键值对
     *
     * @return cid 扩展信息列表
     */
    @Override
    public List<f_2> m() {
        // A new one-element list is built on each call; the cid itself is read from MonitorConfig
        // only when a() is called on the element.
        List<f_2> cidExtraList = new ArrayList<>();
        cidExtraList.add(new f_2() {
            /**
             * @return 返回cid
             */
            @Override
            public String a() {
                return MonitorConfig.getCid();
            }

            /**
             * @return 返回cidExtra 键值对
             */
            @Override
            public Map<String, String> b() {
                HashMap<String, String> cidPair = new HashMap<>();
                // With no account service, the three account keys get empty strings and are kept;
                // only a null returned by the service itself leaves a key out. buildType is fixed
                // to release whatever the build, and versionName is left out when it is null.
                putIfNotNull(cidPair, "accountToken", accountInterface == null ? "" : accountInterface.getAccountToken());
                putIfNotNull(cidPair, "accountName", accountInterface == null ? "" : accountInterface.getAccountName());
                putIfNotNull(cidPair, "accountType", accountInterface == null ? "" : accountInterface.getAccountType());
                putIfNotNull(cidPair, "buildType", "release");
                putIfNotNull(cidPair, "versionName", AppBuildConfig.getVersionName());
                return cidPair;
            }

            /**
             * @return null
             */
            @Override
            public Map<String, String> c() {
                return null;
            }
        });
        return cidExtraList;
    }

    /**
     * Skips the put when any argument is null, so the returned map never holds null keys or
     * values.
     */
    private void putIfNotNull(Map<String, String> map, String key, String value) {
        if (map == null || key == null || value == null) {
            return;
        }
        map.put(key, value);
    }
}
