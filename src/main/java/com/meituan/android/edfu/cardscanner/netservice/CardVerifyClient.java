/*
 * Builds and holds the Retrofit client used to send image verification requests. A Builder
 * supplies the production URL, test URL and test flag; init picks the base URL from them, wires in
 * the shared call factory from ClientFactory, the Gson converter, RequestInterceptor and the
 * RxJava adapter, and creates the CardVerifyService proxy. sendVerifyRequest needs init to have
 * run, and release drops the service, so calls after release fail until init runs again.
 */
package com.meituan.android.edfu.cardscanner.netservice;

import android.content.Context;

import com.meituan.android.edfu.cardscanner.netservice.entity.BaseResult;
import com.meituan.android.edfu.cardscanner.netservice.entity.ImageVerifyRequest;
import com.sankuai.meituan.retrofit2.Response;
import com.sankuai.meituan.retrofit2.Retrofit;
import com.sankuai.meituan.retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import com.sankuai.meituan.retrofit2.converter.gson.GsonConverterFactory;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class CardVerifyClient {

    private Context context;
    private Retrofit retrofit;
    private CardVerifyService verifyService;

    private String baseUrl = "http://vision-test.example/";
    private String url = "https://api.example";
    private boolean testEnv = false;
    private String testUrl;

    /**
     * Overwrites the field defaults with the builder's values, even where the builder left them
     * null.
     */
    public CardVerifyClient(Builder builder) {
        this.url = builder.url;
        this.testUrl = builder.testUrl;
        this.testEnv = builder.testEnv;
    }

    /**
     * Takes effect only at the next init, since the base URL is chosen there.
     */
    public void setUrl(String url) {
        this.url = url;
    }

    public void setTestUrl(String testUrl) {
        this.testUrl = testUrl;
    }

    public void init(Context context) {
        this.context = context;
        baseUrl = testEnv ? testUrl : url;
        retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .callFactory(ClientFactory.getClient(context))
                .addInterceptor(new RequestInterceptor())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build();
        verifyService = retrofit.create(CardVerifyService.class);
    }

    public void release() {
        this.verifyService = null;
        this.retrofit = null;
        this.context = null;
    }

    /**
     * The network work runs on the IO scheduler and the result is delivered on the Android main
     * thread.
     */
    public Observable<Response<BaseResult<Object>>> sendVerifyRequest(ImageVerifyRequest request) {
        return verifyService.verifyImage(request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public static class Builder {
        private String url;
        private String testUrl;
        private boolean testEnv;

        public Builder setTestEnv(boolean testEnv) {
            this.testEnv = testEnv;
            return this;
        }

        public Builder setTestUrl(String testUrl) {
            this.testUrl = testUrl;
            return this;
        }

        public Builder setUrl(String url) {
            this.url = url;
            return this;
        }

        public CardVerifyClient build() {
            return new CardVerifyClient(this);
        }
    }
}
