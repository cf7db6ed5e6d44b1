/*
 * Asks a remote gray-release service which of the given feature ids apply to the current POI.
 * fetchFeatureIds builds a PandaRequest from the ids, a fixed app key, a dimension type read from
 * config and the current POI id. It posts the request through PandaService with a 2-second timeout
 * and routes the result to the caller's Callback2.
 */
package com.meituan.android.grocery.gms.panda;

import com.meituan.android.grocery.gms.poi.PoiIdHelper;
import com.meituan.grocery.logistics.base.config.AppConfig;
import com.meituan.grocery.logistics.base.log.AppLogger;
import com.meituan.grocery.logistics.mrn_gray.utils.DimTypeUtils;
import com.meituan.grocery.logistics.netservice.BaseResponse;
import com.meituan.grocery.logistics.network.NetworkRetrofitFactory;
import com.sankuai.meituan.retrofit2.Retrofit;

import java.util.List;
import java.util.concurrent.TimeUnit;

public class PandaFeatureFetcher {

  private static final String TAG = "Panda";
  public static final String FEATURE_IDS = "featureIds";

  /**
   * One Retrofit instance is made on first use and reused for every later request.
   */
  private static class RetrofitHolder {

    private static RetrofitHolder instance;
    private Retrofit retrofit;

    public static RetrofitHolder getInstance() {
      if (instance == null) {
        instance = new RetrofitHolder();
      }
      return instance;
    }

    private RetrofitHolder() {
      retrofit = NetworkRetrofitFactory.createDefault();
    }

    public <T> T create(Class<T> service) {
      if (retrofit != null) {
        return retrofit.create(service);
      } else {
        return null;
      }
    }
  }

  public static void fetchFeatureIds(List<String> featureIds, Callback2 outCallback) {
    // Invalid input only logs and returns, so the callback is never invoked in that case.
    if (featureIds == null || featureIds.size() <= 0) {
      AppLogger.info(TAG, "featureIds cannot be null");
      return;
    }

    if (outCallback == null) {
      AppLogger.info(TAG, "callback cannot be null");
      return;
    }

    PandaRequest request = new PandaRequest();
    request.appKey = "wuliu.gms";
    request.featureIds = featureIds;
    // The "dim_type" value from the "mrn_gray" config is mapped by DimTypeUtils before sending.
    request.dimType = DimTypeUtils.getDimType(AppConfig.getInt("mrn_gray", "dim_type"));
    request.dimId = PoiIdHelper.getPoiId();

    RetrofitHolder.getInstance()
        .create(PandaService.class)
        .appKeyFeatureId(request)
        .timeout(2, TimeUnit.SECONDS)
        .subscribe(
            response -> {
              handleResponse(outCallback, response);
            },
            throwable -> {
              handleError(outCallback, throwable);
            });
  }

  private static void handleResponse(Callback2 callback, BaseResponse<PandaResponse> response) {
    // Error codes: -2 for a null response, the server's own code for non-zero results, and -1
    // (from handleError) for any transport failure or timeout.
    if (response == null) {
      callback.onError(-2, "系统貌似不给力哦，请稍后再试");
      return;
    }

    AppLogger.info(TAG, "code feature api success" + response.data);
    if (response.code == 0) {
      callback.onSuccess(response.data);
    } else {
      callback.onError(response.code, response.message);
    }
  }

  private static void handleError(Callback2 callback, Throwable throwable) {
    AppLogger.error(TAG, "code feature api error", throwable);
    callback.onError(-1, "网络貌似不给力哦，请稍后再试");
  }

  public interface Callback2 {
    void onSuccess(PandaResponse response);

    void onError(int errCode, String errMsg);
  }
}
