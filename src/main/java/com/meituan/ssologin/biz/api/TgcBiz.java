/*
 * One call: it sends a TGC login request and emits its response as an Observable.
 */
package com.meituan.ssologin.biz.api;

import com.meituan.ssologin.entity.request.TgcLoginRequest;
import com.meituan.ssologin.entity.response.TgcLoginResponse;

import io.reactivex.Observable;

public interface TgcBiz {
    Observable<TgcLoginResponse> tgcLogin(TgcLoginRequest request);
}
