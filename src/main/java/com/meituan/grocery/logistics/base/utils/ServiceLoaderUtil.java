/*
 * Wraps ServiceLoader lookups: all implementations, all of them sorted by priority, or the first
 * one under a key. Helpers built on the first-match lookup fetch the account, inject accounts and
 * ids, choose the default account and get the UUID fetcher. Helpers that need their service throw
 * NullPointerException with a message when nothing is registered, while getService and
 * getDefaultAccount return null. getServiceWithFallback first matches BaseProvider implementations
 * by getBaseInfo, then falls back to the keyed lookup.
 */
package com.meituan.grocery.logistics.base.utils;

import com.meituan.grocery.logistics.base.constants.AppConstants;
import com.meituan.grocery.logistics.base.log.AppLogger;
import com.meituan.grocery.logistics.base.service.account.ILoginTypeConfigFetcher;
import com.meituan.grocery.logistics.base.service.account.LogisticsAccountInterface;
import com.meituan.grocery.logistics.base.service.account.XmsAccountInjectInterface;
import com.meituan.grocery.logistics.base.service.initial.Prioritized;
import com.meituan.grocery.logistics.jservice.base.BaseProvider;
import com.meituan.grocery.logistics.jservice.utils.IUuidFetcher;
import com.sankuai.meituan.serviceloader.ServiceLoader;

import java.util.Collections;
import java.util.List;

public class ServiceLoaderUtil {

  private static final String TAG = "ServiceLoaderUtil";

  public static <T> List<T> getAll(Class<T> serviceClazz) {
    return ServiceLoader.getServices(serviceClazz, null);
  }

  public static <T extends Prioritized> List<T> getAllSorted(Class<T> serviceClazz) {
    List<T> list = ServiceLoader.getServices(serviceClazz, null);
    if (list != null && list.size() > 0) {
      // Sorts the returned list itself in ascending priority, so priorities 5, -1 and 3 come back
      // as -1, 3, 5. A null or empty list is returned unchanged.
      Collections.sort(list, (o1, o2) -> ServiceLoaderUtil.compareByPriority(o1, o2));
    }
    return list;
  }

  private static int compareByPriority(final Prioritized o1, final Prioritized o2) {
    // Subtraction gives ascending order while the difference fits in an int; for example, 2 and 7
    // give -5, so 2 sorts first.
    return o1.getPriority() - o2.getPriority();
  }

  public static <T> T getService(Class<T> serviceClazz, String key) {
    List<T> serviceList = ServiceLoader.getServices(serviceClazz, key);
    if (serviceList != null && !serviceList.isEmpty()) {
      // When several services match, only the first in the loader's order is used.
      return serviceList.get(0);
    }
    return null;
  }

  public static LogisticsAccountInterface getAccount() throws NullPointerException {
    LogisticsAccountInterface iAccount = getService(LogisticsAccountInterface.class,
        AppConstants.ServiceNames.ACCOUNT_SERVICE_NAME);
    // Unlike getService, a missing account service is treated as an error here.
    if (iAccount == null) {
      throw new NullPointerException("当前APP未提供登录管理服务");
    }
    return iAccount;
  }

  /**
   * Hands the account to the first XmsAccountInjectInterface registered under INJECT_SERVICE_KEY.
   * The other inject methods use the same lookup and throw the same way when it is absent.
   */
  public static void injectAccount(final LogisticsAccountInterface iAccount) {
    final XmsAccountInjectInterface xmsAccountInjectInterface = getService(
        XmsAccountInjectInterface.class,
        XmsAccountInjectInterface.INJECT_SERVICE_KEY);
    if (xmsAccountInjectInterface == null) {
      throw new NullPointerException("当前APP未接入账号管理服务");
    }
    xmsAccountInjectInterface.setAccount(iAccount);
  }

  public static void injectDefaultAccount(final LogisticsAccountInterface iAccount){
    final XmsAccountInjectInterface xmsAccountInjectInterface = getService(
            XmsAccountInjectInterface.class,
            XmsAccountInjectInterface.INJECT_SERVICE_KEY);
    if (xmsAccountInjectInterface == null) {
      throw new NullPointerException("当前APP未接入账号管理服务");
    }
    xmsAccountInjectInterface.setDefaultAccount(iAccount);
  }

  /**
   * 注入账户的 ID
   * @param iAccountKey 账户的 ID
   */
  public static void injectAccountId(final String iAccountKey) {
    final XmsAccountInjectInterface xmsAccountInjectInterface = getService(XmsAccountInjectInterface.class,
            XmsAccountInjectInterface.INJECT_SERVICE_KEY);
    if (xmsAccountInjectInterface == null) {
      throw new NullPointerException("当前APP未接入账号管理服务");
    }
    xmsAccountInjectInterface.setAccountId(iAccountKey);
  }

  public static void injectDefaultAccountId(final String iAccountKey){
    final XmsAccountInjectInterface xmsAccountInjectInterface = getService(XmsAccountInjectInterface.class,
            XmsAccountInjectInterface.INJECT_SERVICE_KEY);
    if (xmsAccountInjectInterface == null) {
      throw new NullPointerException("当前APP未接入账号管理服务");
    }
    xmsAccountInjectInterface.setDefaultAccountId(iAccountKey);
  }

  /**
   *  获取默认的登录类，命中sso时返回sso账户
   */
  public static LogisticsAccountInterface getDefaultAccount(){
    LogisticsAccountInterface iAccount;
    // Without a fetcher, the SSO account is used. With a fetcher, shouldUseSso is read before
    // getAccount is called, and a true result replaces the fetcher's account with the SSO one.
    // Either path returns null when the chosen account is not registered.
    final ILoginTypeConfigFetcher fetcher =  getService(ILoginTypeConfigFetcher.class, ILoginTypeConfigFetcher.DEFAULT_LOGIN_TYPE_KEY);
    if(fetcher == null){
      iAccount = getService(LogisticsAccountInterface.class, AppConstants.ServiceNames.SSO_ACCOUNT_NAME);
    }else{
      final boolean shouldUseSso = fetcher.shouldUseSso();
      iAccount = fetcher.getAccount();
      if(shouldUseSso){
        iAccount = getService(LogisticsAccountInterface.class, AppConstants.ServiceNames.SSO_ACCOUNT_NAME);
      }
    }
    AppLogger.info(TAG, "getDefLogisticsAccountInterface: " + iAccount);
    return iAccount;
  }

  public static <T> T getServiceWithFallback(Class<T> serviceClazz, String key) {
    // Only provider types are scanned by base info. The keyed lookup covers every other type, and
    // also a provider type when no provider's info equals the key.
    if (BaseProvider.class.isAssignableFrom(serviceClazz)) {
      List<T> providers = ServiceLoaderUtil.getAll(serviceClazz);
      T service = null;
      if (providers != null) {
        for (T t : providers) {
          // getBaseInfo must return non-null for each provider, because equals is called on its
          // result.
          if (((BaseProvider) t).getBaseInfo().equals(key)) {
            service = t;
            break;
          }
        }
      }
      if (service == null) {
        service = getService(serviceClazz, key);
      }
      return service;
    }

    return getService(serviceClazz, key);
  }

  public static IUuidFetcher getUuidFetcher() throws NullPointerException {
    // The key "uuid" is matched against each provider's base info first, and then used as the
    // loader key.
    IUuidFetcher iUuidFetcher = getServiceWithFallback(IUuidFetcher.class, "uuid");
    if (iUuidFetcher == null) {
      throw new NullPointerException("当前APP未提供UUID服务！");
    }
    return iUuidFetcher;
  }
}
