/*
 * Runs a singleton that polls the driver's status and, while reporting is allowed, uploads batches
 * of cached location points on a timer. It also offers a one-shot locate call that can fall back
 * to the last cached point. Intervals, the ending buffer and the allowed status codes are copied
 * from the config at construction and replaced by updateConfig. Two RxJava timers drive the work:
 * each driver-status result schedules the next poll, and each upload result schedules the next
 * upload until stopReportingLoop clears the reporting flag. locateOnce fails with
 * ERROR_NOT_INITIALIZED until init has run, and the network calls use the Retrofit, token and
 * appKey that init stores.
 */
package com.meituan.android.grocery.gms.business.location.reporter;

import android.os.Bundle;
import android.support.annotation.NonNull;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.meituan.android.common.locate.LocationLoaderFactory;
import com.meituan.android.common.locate.MtLocation;
import com.meituan.android.common.locate.loader.LocationRequest;
import com.meituan.android.grocery.gms.business.location.reporter.config.ConfigUtils;
import com.meituan.android.grocery.gms.business.location.reporter.config.ReportConfig;
import com.meituan.android.grocery.gms.business.location.reporter.entity.DriverStatus;
import com.meituan.android.grocery.gms.business.location.reporter.entity.GeoPoint;
import com.meituan.android.grocery.gms.business.location.reporter.event.DriverCodeChangeEvent;
import com.meituan.android.grocery.gms.business.location.reporter.event.EventBus;
import com.meituan.grocery.logistics.base.log.AppLogger;
import com.meituan.grocery.logistics.base.utils.ServiceLoaderUtil;
import com.meituan.grocery.logistics.location.locator.GeoLocator;
import com.meituan.grocery.logistics.netservice.BaseResponse;
import com.meituan.grocery.logistics.raptor.ReporterFacade;
import com.sankuai.meituan.retrofit2.Retrofit;

import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import org.jetbrains.annotations.NotNull;

import rx.Observable;
import rx.Subscription;
import rx.schedulers.Schedulers;

/**
 * 司机位置上报管理
 */
public class GeoReportManager {

  /**
   * result : -1
   * 若无法定位，且当前有location信息，判断当前cache地址是否有效（用了之前定位时间和当前时间来判断），若有效直接返回cache地址，并返回自定义错误码-1
   */
  public static final int ERROR_CACHE_HIT = -1;

  /**
   * result : -2
   * 若无法定位，且cache地址无效，return -2
   */
  public static final int ERROR_FAIL = -2;

  /**
   * result : -101
   * 未初始化
   */
  public static final int ERROR_NOT_INITIALIZED = -101;

  private static final String BASE_URL = "http://metrics.example/cmd/location/";
  private static final int CACHE_VALIDITY_SECONDS = 1000;
  /**
   * 是否初始化完成.
   * 初始化在 {@link #init(Retrofit, String, String)} 方法中
   */
  private boolean initialized = false;
  /**
   * 地址上报接口的 retrofit 实例。
   * 会在初始化中设置。上层传入。
   */
  private Retrofit retrofit;
  /**
   * 登录用户 token。用于获取司机状态。
   */
  private String token;
  /**
   * appKey。用于上报地址。
   */
  private String appKey;
  /**
   * 地址上报间隔的秒数。
   */
  private int reportIntervalSeconds;
  /**
   * 拉取司机状态间隔的秒数。
   */
  private int driverStatusIntervalSeconds;
  /**
   * 司机状态结束后仍可上报的缓冲时间，单位：秒。
   */
  private int cacheValiditySeconds;
  /**
   * 允许上报的司机状态。其他状态的司机不进行上报。
   */
  private int[] allowedDriverTypes;
  /**
   * 是否由 js 控制上报。
   */
  private boolean jsControlled = false;
  /**
   * 司机信息。决定是否可以上报，并用于组装上报数据。
   */
  private DriverStatus driver;
  /**
   * 标志上报是否在跑。
   */
  private AtomicBoolean reporting = new AtomicBoolean(false);
  /**
   * 位置缓存
   */
  public final LocationProducer locationCache;
  /**
   * Pending delay before the next driver-status fetch, replaced on each reschedule and cancelled
   * when a fetch starts directly or polling stops.
   */
  private Subscription driverStatusSubscription;
  /**
   * Pending delay before the next upload; cancelReportSubscription nulls it when the loop stops.
   */
  private Subscription reportSubscription;

  /**
   * The holder class and its field are initialized on first access, so the instance and its config
   * load are created on the first call, and the JVM runs that initialization once.
   */
  public static GeoReportManager getInstance() {
    return SingletonHolder.instance;
  }

  private static class SingletonHolder {
    public static GeoReportManager instance = new GeoReportManager();
  }

  /**
   * The same loaded config builds the location cache and supplies the copied intervals, so both
   * start from one set of settings.
   */
  private GeoReportManager() {
    ReportConfig config = ConfigUtils.loadConfig();
    locationCache = new LocationProducer(config);
    reportIntervalSeconds = config.getReportInterval();
    driverStatusIntervalSeconds = config.getPollingInterval();
    cacheValiditySeconds = config.getEndingBuffer();
    allowedDriverTypes = config.getTransportingStatus();
  }

  /**
   * 初始化上报所需的 retrofit、token 和 appKey。
   */
  public void init(Retrofit retrofit, String token, String appKey) {
    this.retrofit = retrofit;
    this.token = token;
    this.appKey = appKey;
    // Only locateOnce reads this flag.
    initialized = true;
  }

  /**
   * 延时拉取司机状态
   */
  private void scheduleDriverFetch() {
    // Cancelling the previous timer first keeps at most one poll waiting when several results
    // reschedule.
    unsubscribeQuietly(driverStatusSubscription);
    // Fires once after driverStatusIntervalSeconds; the tick calls fetchDriverStatus2, whose
    // result handlers call back here, which forms the polling loop.
    driverStatusSubscription = Observable.timer(driverStatusIntervalSeconds, TimeUnit.SECONDS)
                                         .subscribeOn(Schedulers.io())
                                         .observeOn(Schedulers.io())
                                         .subscribe(this::onDriverFetchTick);
  }

  private void onDriverFetchTick(Long l) {
    fetchDriverStatus2();
  }

  public void fetchDriverStatus2() {
    // When logged out no request is sent, but the poll is rescheduled so fetching resumes after
    // login.
    if (!ServiceLoaderUtil.getAccount().isLogin()) {
      AppLogger.info("GeoReportManager", "fetch driver not login");
      scheduleDriverFetch();
      return;
    }
    // A fetch started directly, as from setJsControlled, cancels any waiting timer so it does not
    // trigger a second fetch; the handlers below schedule the next one.
    unsubscribeQuietly(driverStatusSubscription);
    retrofit.create(ReportService.class)
            .fetchDriverStatus(token)
            .subscribeOn(Schedulers.io())
            .observeOn(Schedulers.io())
            .subscribe(this::handleDriverStatus, this::onFetchDriverError);
  }

  private void handleDriverStatus(BaseResponse response) {
    // A null response or payload counts as a failed poll: polling continues and the stored driver
    // is left as it was.
    if (response == null || response.data == null) {
      AppLogger.error("GeoReportManager", "fetch driver status error: null status - " + response);
      scheduleDriverFetch();// 下次继续 fetch
      return;
    }
    AppLogger.info("GeoReportManager", "fetch driver : " + response.data.toString());

    // Keeps the previous status so the change event can carry the old driver code.
    DriverStatus last = driver;
    driver = (DriverStatus) response.data;
    // In JS mode the new status is still stored, since the upload body reads its fields, but the
    // start and stop decisions below are skipped.
    if (jsControlled) {
      AppLogger.info("GeoReportManager", "ignore driver status, location reporting is controlled by js");
      // 由 js 控制，拉取就够了，不需要走下面的上报逻辑
      scheduleDriverFetch();// 下次继续 fetch
      return;
    }
    // A non-driver stops both loops and polling is not rescheduled, so it resumes only when
    // fetchDriverStatus2 is called again.
    if (driver != null && !driver.isDriver()) {
      cancelDriverFetch();// 不是司机就不需要继续拉取了
      stopReportingLoop();// 如果之前有上报任务，就取消掉
    } else {
      // 通知司机编码改变
      notifyDriverCodeChange(last, driver);
      scheduleDriverFetch();
      // startReporting does nothing while the loop already runs, so repeated polls do not start a
      // second loop.
      if (shouldReport()) {
        startReporting();
      }
    }

  }

  /**
   * Request or parse errors keep the poll going at the usual interval.
   */
  private void onFetchDriverError(Throwable e) {
    scheduleDriverFetch();// 下次继续 fetch
    AppLogger.error("GeoReportManager", "fetch driver status error: " + e.toString());
  }

  private void cancelDriverFetch() {
    unsubscribeQuietly(driverStatusSubscription);
  }

  /**
   * 开始采集位置并写入缓存
   */
  public void startLocationCache() {
    locationCache.start();
  }

  public void stopLocationCache() {
    locationCache.stop();
  }

  /**
   * 如果是由 js 控制，那么不需要自己判断司机状态，直接进行上报。
   *
   * @param jsControlled js 控制
   */
  public void setJsControlled(boolean jsControlled) {
    this.jsControlled = jsControlled;

    // Fetching at once refreshes the driver fields used in the body; reporting starts whatever the
    // status, and when false was passed the first tick rechecks shouldReport and stops the loop if
    // the driver is not allowed.
    fetchDriverStatus2();
    startReporting();
  }

  /**
   * 停止定位上传
   */
  public void stopReporting() {
    stopReportingLoop();
  }

  private void startReporting() {
    // compareAndSet lets only the caller that flips false to true start the cache and timer; calls
    // while the loop runs do nothing.
    if (reporting.compareAndSet(false, true)) {
      startLocationCache();
      scheduleReport();
    }
  }

  private void stopReportingLoop() {
    // Only the call that flips true to false tears down, so repeated stops do nothing extra.
    if (reporting.compareAndSet(true, false)) {
      if (!jsControlled) {
        // 由 js 控制时不停止位置采集
        stopLocationCache();
      }

      cancelReportSubscription();
    }
  }

  /**
   * 延时上传任务，准备上报缓存地址。
   */
  private void scheduleReport() {
    // Replaces any waiting upload timer so only one upload is pending.
    unsubscribeQuietly(reportSubscription);
    reportSubscription = Observable.timer(reportIntervalSeconds, TimeUnit.SECONDS)
                                   .subscribeOn(Schedulers.io())
                                   .observeOn(Schedulers.io())
                                   .subscribe(this::onReportTick);
  }

  private void onReportTick(Long l) {
    reportLocations();
  }

  /**
   * 上报地址
   */
  private void reportLocations() {
    // Rechecked on every tick because the status, the end time or JS mode may have changed since
    // the loop started.
    if (!shouldReport()) {
      stopReportingLoop();// 不能上报的 stop 掉
      return;
    }

    // 取出在此之前的缓存
    List<GeoPoint> locations = locationCache.getLocations();
    if (locations == null || locations.size() == 0) {
      // 没有可上报的，继续调度
      AppLogger.info("GeoReportManager", "Nothing to report");
      scheduleReport();
      return;
    }
    // 组装上报的 body
    JsonObject body = buildReportBody(locations);

    // This same list is passed to onReportSuccess for removal, and on error nothing is removed, so
    // those points are sent again next tick.
    retrofit.create(ReportService.class)
            .reportLocation(appKey, body)
            .subscribeOn(Schedulers.io())
            .observeOn(Schedulers.io())
            .subscribe(response -> onReportSuccess(locations, body, response), this::onReportError);
  }

  private void onReportSuccess(List<GeoPoint> locations, JsonObject body, BaseResponse response) {
    locationCache.removeLocations(locations);// 成功后清除缓存
    // If reporting stopped while the upload was in flight, the flag is false and no new timer is
    // scheduled.
    if (reporting.get()) {
      scheduleReport();
    }
    AppLogger.info("GeoReportManager", "report success: " + body.toString());
  }

  private void onReportError(Throwable e) {
    if (reporting.get()) {
      scheduleReport();// 失败了缓存是要保留的。
    }
    AppLogger.error("GeoReportManager", "report error: " + e.toString());
  }

  /**
   * 是否可以上报：由 js 控制，或司机状态允许上报。
   *
   * @return true 可以上报 / false 不能上报
   */
  private boolean shouldReport() {
    // JS mode skips every driver check.
    if (jsControlled) {
      return true;
    }

    if (driver != null) {
      // 状态允许 / 结束未超过缓冲时间，都可以上报
      return isDriverTypeAllowed() || isDriverStatusFresh();
    }

    return false;
  }

  private boolean isDriverTypeAllowed() {
    // Without configured statuses no status matches, and only the ending buffer can still permit
    // reporting.
    if (allowedDriverTypes == null) {
      return false;
    }

    boolean allowed = false;
    for (int i : allowedDriverTypes) {
      if (driver != null && i == driver.getStatus()) {
        allowed = true;
        break;
      }
    }

    return allowed;
  }

  /**
   * 司机状态的结束时间距今是否还在缓冲时间内。
   */
  private boolean isDriverStatusFresh() {
    // The elapsed milliseconds are truncated to whole seconds; with a buffer of 300, an end 299.9
    // s ago gives 299 < 300 and still reports, while 300.0 s gives 300 and does not. An end time
    // in the future gives a negative value and counts as fresh.
    return driver != null && driver.getEndTime() != null && (System.currentTimeMillis() - driver.getEndTime()) / 1000 < cacheValiditySeconds;
  }

  @NonNull
  private JsonObject buildReportBody(List<GeoPoint> locations) {
    JsonObject body = new JsonObject();
    // Driver fields are left out when no status has arrived yet, as in JS mode before the first
    // poll returns.
    if (driver != null) {
      body.addProperty("driverCode", driver.getDriverCode());
      body.addProperty("licensePlate", driver.getLicensePlate());
      body.addProperty("vehicleCode", driver.getVehicleCode());
    }
    body.addProperty("reportTime", System.currentTimeMillis());
    // The city comes from the cache's last location rather than from this batch, and is empty when
    // there is none.
    GeoPoint last = locationCache.getLastLocation();
    body.addProperty("cityName", last != null ? last.getCity() : "");
    JsonArray pointArray = buildPointsArray(locations);
    body.add("points", pointArray);
    return body;
  }

  private JsonArray buildPointsArray(List<GeoPoint> locations) {
    JsonArray pointArray = new JsonArray();

    for (GeoPoint point : locations) {
      JsonObject pointObj = new JsonObject();
      MtLocation location = point.getLocation();
      // Every point carries the waybill code of the current status, not the one in force when the
      // point was taken.
      if (driver != null) {
        pointObj.addProperty("waybillCode", driver.getWaybillCode());
      }
      pointObj.addProperty("longitude", location.getLongitude());
      pointObj.addProperty("latitude", location.getLatitude());
      pointObj.addProperty("positioningTime", point.getTimestamp());
      pointObj.addProperty("direction", location.getBearing());
      pointObj.addProperty("speed", location.getSpeed());
      pointObj.addProperty("accuracy", location.getAccuracy());
      pointObj.addProperty("locationType", point.getRequestType());
      // Extras are the bundle passed to locateOnce; missing keys take the defaults shown, and a
      // point without extras gets none of these four fields.
      Bundle extras = point.getExtras();
      if (extras != null) {
        pointObj.addProperty("deliveryCode", extras.getString("deliveryCode", ""));
        pointObj.addProperty("actionType", extras.getLong("actionType", 0L));
        pointObj.addProperty("poiId", extras.getString("poiId", "0"));
        pointObj.addProperty("poiType", extras.getLong("poiType", 0L));
      }
      pointArray.add(pointObj);
    }
    return pointArray;
  }

  private void cancelReportSubscription() {
    unsubscribeQuietly(reportSubscription);
    reportSubscription = null;
  }

  /**
   * Skips null and already-finished subscriptions.
   */
  private void unsubscribeQuietly(Subscription subscription) {
    if (subscription != null && !subscription.isUnsubscribed()) {
      subscription.unsubscribe();
    }
  }

  // 单次定位

  /**
   * 单次定位加缓存
   *
   * @param useCache
   * @param cacheTimeoutSeconds 定位失败时可使用的缓存位置的最大时长（秒）
   * @param timeoutSecond 超时时间
   * @param gpsFirstTimeout
   * @param bundle
   * @param listener
   */
  public void locateOnce(boolean useCache, int cacheTimeoutSeconds, int timeoutSecond, int gpsFirstTimeout, Bundle bundle, final GeoLocator.LocationListener2 listener) {
    // Read before the init check so even the not-initialized failure is counted under its action
    // type.
    long actionType = bundle != null ? bundle.getLong("actionType", 0L) : 0L;
    if (!initialized) {
      reportLocateStat(ERROR_NOT_INITIALIZED, 1, actionType);
      listener.onFailed(ERROR_NOT_INITIALIZED, "Reporter is not initialized");
      AppLogger.info("GeoReportManager", "locateByKeyProcess=Reporter is not initialized");
      return;
    }

    LocationRequest request = new LocationRequest();
    // Seconds become millisecond strings, so timeoutSecond 15 is sent as "15000".
    request.set("locationTimeout", String.valueOf(timeoutSecond * 1000));
    request.set("gpsFixFirstWait", String.valueOf(gpsFirstTimeout * 1000));

    final long timeStart = System.currentTimeMillis();
    AppLogger.info("GeoReportManager", "locateByKeyProcess=start" + request.toString());
    GeoLocator.getInstance().locateOnce(request, LocationLoaderFactory.LoadStrategy.normal, new GeoLocator.LocationListener2() {
      @Override
      public void onSuccess(@NonNull @NotNull MtLocation location) {
        // 直接回调成功，并加入缓存
        listener.onSuccess(location);
        reportLocateStat(location.getStatusCode(), (int) location.getAccuracy(), actionType);
        // Only calls with a non-empty bundle are queued for upload, tagged by that bundle; plain
        // locates just return the fix.
        if (bundle != null && bundle.size() > 0) {
          locationCache.offerLocation(new GeoPoint(location, System.currentTimeMillis(), bundle));
          reportCacheHit(1, timeStart);
        }
        AppLogger.info("GeoReportManager", "locateByKeyProcess=success");
      }

      @Override
      public void onFailed(int errorCode, String errorMessage) {
        AppLogger.info("GeoReportManager", "locateByKeyProcess=fail|" + errorMessage);
        if (useCache) {
          // 如果需要cache，那么就要判断定位失败时如何处理
          GeoPoint lastGeoPoint = locationCache.getLastLocation();
          // Age is compared in milliseconds, so cacheTimeoutSeconds 60 accepts a point taken up to
          // 59,999 ms ago; with useCache false the fallback is skipped entirely.
          if (lastGeoPoint != null && (System.currentTimeMillis() - lastGeoPoint.getTimestamp()) < cacheTimeoutSeconds * 1000) {
            // 有缓存，且缓存时间未超过最大有效时间
            GeoPoint geoPoint = lastGeoPoint.copy();
            listener.onSuccess(geoPoint.getLocation());
            // Accuracy 1 is used when the copied point has no location.
            reportLocateStat(ERROR_CACHE_HIT, (geoPoint.getLocation() != null ? (int) geoPoint.getLocation().getAccuracy() : 1), actionType);
            // The fallback point gets this call's bundle before being queued, and the hit
            // statistic gets 0 where a fresh fix gets 1.
            if (bundle != null && bundle.size() > 0) {
              geoPoint.setExtras(bundle);
              locationCache.offerLocation(geoPoint);
              reportCacheHit(0, timeStart);
            }
            AppLogger.info("GeoReportManager", "locateByKeyProcess=fail and cache hit");
            return;
          }
        }
        listener.onFailed(errorCode, errorMessage);
        // With useCache any miss is counted as ERROR_FAIL instead of the locator's code, while the
        // listener still receives the locator's code.
        reportLocateStat(useCache ? ERROR_FAIL : errorCode, 1, actionType);
      }

      @Override
      public void onStopped() {
        listener.onStopped();
      }
    });
  }

  /**
   * 更新配置
   *
   * @param remoteConfig 配置 map
   */
  public void updateConfig(Map<String, Object> remoteConfig) {
    // New intervals apply only to timers scheduled afterwards; a timer already waiting keeps its
    // old delay.
    ReportConfig config = ConfigUtils.updateConfig(remoteConfig);
    reportIntervalSeconds = config.getReportInterval();
    cacheValiditySeconds = config.getEndingBuffer();
    driverStatusIntervalSeconds = config.getPollingInterval();
    allowedDriverTypes = config.getTransportingStatus();
    locationCache.configure(config.getMaxCacheTime(), config.getLocateInterval());
  }

  /**
   * 按 actionType 统计单次定位结果，只统计装货（1）和签收（2）。
   *
   * @param error 定位结果码
   */
  private void reportLocateStat(int error, int accuracy, long actionType) {
    // Only action types 1 and 2 produce a metric, and 1000 is added to the code, so
    // ERROR_CACHE_HIT is sent as 999, ERROR_FAIL as 998 and ERROR_NOT_INITIALIZED as 899.
    StringBuilder builder = new StringBuilder(BASE_URL);
    if (actionType == 1) {
      builder.append("grb_rn_single_location_tms_load");
    } else if (actionType == 2) {
      builder.append("grb_rn_single_location_tms_sign");
    } else {
      AppLogger.info("statisticalKeyProcessLocation", "do not need count the actionType " + actionType);
      return;
    }
    ReporterFacade.getInstance().reportPvFields(builder.toString(), (error + 1000), "",
                                                accuracy);
  }

  /**
   * 统计关键点定位结果写入缓存的情况及耗时。
   *
   * @param error
   * @param timeStart
   */
  public void reportCacheHit(int error, long timeStart) {
    // The value sent is milliseconds elapsed since timeStart, which locateOnce takes just before
    // starting the locate.
    ReporterFacade.getInstance().reportPvFields(BASE_URL + "grb_driver_keypoint_use_cachelocation", error, "",
                                                (System.currentTimeMillis() - timeStart));
  }

  /**
   * 通知司机编码发生变化。
   *
   * @param last      之前的状态
   * @param newDriver 现在的状态
   */
  private void notifyDriverCodeChange(DriverStatus last, DriverStatus newDriver) {
    if (newDriver == null) {
      return;
    }

    // The first poll reports an empty old code; an event is posted on every successful poll, even
    // when the code has not changed.
    String lastCode = last == null ? "" : last.getDriverCode();
    String newDriverCode = newDriver.getDriverCode();
    EventBus.getInstance().post(new DriverCodeChangeEvent(lastCode, newDriverCode));
  }
}
