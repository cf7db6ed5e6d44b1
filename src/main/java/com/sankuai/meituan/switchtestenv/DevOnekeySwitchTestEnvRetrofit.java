/*
 * Fetches test environment data over HTTP with Retrofit: one call lists environments, and another
 * fetches the URL list for a given envId. Each request builds a fresh Retrofit with a Gson
 * converter, creates the service and passes call creation to CallAsyncUtil. The callbacks store a
 * successful body in envMap or envUrlMap and then notify the listener, while failures go to the
 * listener's failure method. Listeners may be null, in which case results are only stored.
 */
package com.sankuai.meituan.switchtestenv;

import com.sankuai.meituan.retrofit2.Call;
import com.sankuai.meituan.retrofit2.Response;
import com.sankuai.meituan.retrofit2.Retrofit;
import com.sankuai.meituan.retrofit2.Callback2;
import com.meituan.android.singleton.CallFactorySingleton;
import com.sankuai.meituan.retrofit2.converter.gson.GsonConverterFactory;
import com.sankuai.meituan.retrofit2.http.GET;
import com.sankuai.meituan.retrofit2.http.Query;

import java.util.Map;

class DevOnekeySwitchTestEnvRetrofit {

    interface TestEnvListener {
        /**
         * 请求测试环境的结果
         */
        void testEnvFinish(Map map);

        /**
         * 请求测试失败
         */
        void testEnvFailure();
    }

    interface TestEnvUrlListener {
        /**
         * 请求测试环境Url列表的结果
         */
        void testEnvUrlFinish(Map map, int envId);

        /**
         * 请求测试环境Url列表失败
         */
        void testEnvFailure(int envId);
    }

    /**
     * Last successfully fetched environment list; replaced on each success and left as is on
     * failure.
     */
    static Map envMap;

    /**
     * Last successfully fetched URL list, from whichever envId request succeeded most recently.
     */
    static Map envUrlMap;

    /**
     * 获取测试环境信息
     */
    static void getOnekeySwitchTestEnvList(final TestEnvListener testEnvListener) {
        Retrofit retrofit;
        try {
            // A NullPointerException while building Retrofit is rethrown as a new
            // NullPointerException with the same message, so it still reaches the caller
            // synchronously.
            retrofit = DevOnekeySwitchTestEnvRetrofitFactory.getInstance("http://envswitch.example");
        } catch (NullPointerException e) {
            throw new NullPointerException(e.getMessage());
        }
        if (retrofit != null) {
            final DevOnekeySwitchTestEnvService service = retrofit.create(DevOnekeySwitchTestEnvService.class);
            // The service call is created inside the creator, so creation happens on
            // CallAsyncUtil's background thread.
            CallAsyncUtil.enqueueCall(new CallAsyncUtil.CallCreator<Map>() {
                @Override
                public Call<Map> onCreateCall() {
                    return service.getDevOnekeySwitchTestEnvList();
                }
            }, new DevOnekeySwitchTestEnvCallable(testEnvListener));
        }
    }

    private static final class DevOnekeySwitchTestEnvCallable implements Callback2<Map> {

        final TestEnvListener testEnvListener;

        DevOnekeySwitchTestEnvCallable(TestEnvListener testEnvListener) {
            this.testEnvListener = testEnvListener;
        }

        @Override
        public void onResponse(Call<Map> call, Response<Map> response) {
            // An unsuccessful response or empty body is reported through testEnvFailure.
            if (response != null && response.isSuccessful() && response.body() != null) {
                // The static is set before the listener runs, so the listener can read either its
                // argument or envMap.
                DevOnekeySwitchTestEnvRetrofit.envMap = response.body();
                if (testEnvListener != null) {
                    testEnvListener.testEnvFinish(envMap);
                }
            } else if (testEnvListener != null) {
                testEnvListener.testEnvFailure();
            }
        }

        @Override
        public void onFailure(Call<Map> call, Throwable throwable) {
            // Failures reported through onFailure also reach testEnvFailure.
            if (testEnvListener != null) {
                testEnvListener.testEnvFailure();
            }
        }

    }

    /**
     * Both endpoints return JSON that Gson maps to a raw Map; the paths are resolved against the
     * base URL given to the factory.
     */
    private interface DevOnekeySwitchTestEnvService {
        @GET("api/env/list")
        Call<Map> getDevOnekeySwitchTestEnvList();

        @GET("api/env/get")
        Call<Map> getDevOnekeySwitchTestEnvUrlList(@Query("envId") int envId);
    }

    private static final class DevOnekeySwitchTestEnvRetrofitFactory {

        /**
         * A new Retrofit is built on every request, sending through the shared call factory
         * registered as "urlconnection".
         */
        static Retrofit getInstance(String baseUrl) throws NullPointerException {
            return new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .callFactory(CallFactorySingleton.getInstance("urlconnection"))
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
        }

    }

    /**
     * 获取测试环境Url列表
     */
    static void getOnekeySwitchTestEnvUrlList(final int envId, final TestEnvUrlListener testEnvUrlListener) {
        Retrofit retrofit;
        try {
            retrofit = DevOnekeySwitchTestEnvRetrofitFactory.getInstance("http://envswitch.example");
        } catch (NullPointerException e) {
            throw new NullPointerException(e.getMessage());
        }

        if (retrofit != null) {
            final DevOnekeySwitchTestEnvService service = retrofit.create(DevOnekeySwitchTestEnvService.class);
            // envId is captured both in the request and in the callback, so results and failures
            // report which environment they belong to.
            CallAsyncUtil.enqueueCall(new CallAsyncUtil.CallCreator<Map>() {
                @Override
                public Call<Map> onCreateCall() {
                    return service.getDevOnekeySwitchTestEnvUrlList(envId);
                }
            }, new DevOnekeySwitchTestEnvUrlCallable(testEnvUrlListener, envId));
        }
    }

    /**
     * Carries envId alongside the listener so both the success and the failure path pass it back.
     */
    private static final class DevOnekeySwitchTestEnvUrlCallable implements Callback2<Map> {

        final TestEnvUrlListener testEnvUrlListener;

        final int envId;

        DevOnekeySwitchTestEnvUrlCallable(TestEnvUrlListener testEnvUrlListener, int envId) {
            this.testEnvUrlListener = testEnvUrlListener;
            this.envId = envId;
        }

        @Override
        public void onResponse(Call<Map> call, Response<Map> response) {
            // As in the list callback, an unsuccessful or empty response is reported through
            // testEnvFailure.
            if (response != null && response.isSuccessful() && response.body() != null) {
                // envUrlMap itself does not record the envId; the listener receives the id as a
                // separate argument.
                DevOnekeySwitchTestEnvRetrofit.envUrlMap = response.body();
                if (testEnvUrlListener != null) {
                    testEnvUrlListener.testEnvUrlFinish(DevOnekeySwitchTestEnvRetrofit.envUrlMap, envId);
                }
            } else if (testEnvUrlListener != null) {
                testEnvUrlListener.testEnvFailure(envId);
            }
        }

        @Override
        public void onFailure(Call<Map> call, Throwable throwable) {
            if (testEnvUrlListener != null) {
                testEnvUrlListener.testEnvFailure(envId);
            }
        }

    }

}
