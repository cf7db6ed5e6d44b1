/*
 * Request objects implement this to turn a Retrofit instance into an Observable response.
 */
package com.meituan.android.grocery.gms.business.location.mylocation.request;

import com.sankuai.meituan.retrofit2.Retrofit;

import rx.Observable;

public interface ApiRequest<Response> {
    Observable<Response> request(final Retrofit retrofit);
}
