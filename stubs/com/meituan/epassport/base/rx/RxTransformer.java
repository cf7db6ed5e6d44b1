// Stand-in for the EPassport SDK's Rx helpers (outside code): an answer with an error becomes a ServerException.
package com.meituan.epassport.base.rx;

import com.google.gson.Gson;
import com.meituan.epassport.base.network.errorhandling.ServerException;
import com.meituan.epassport.base.network.model.EPassportApiResponse;

import rx.Observable;

public final class RxTransformer {
    private RxTransformer() {
    }

    public static <T> Observable.Transformer<EPassportApiResponse<T>, EPassportApiResponse<T>> handleResult() {
        return upstream -> upstream.flatMap(response -> {
            EPassportApiResponse.Error error = response == null ? null : response.getError();
            if (error == null) {
                return Observable.just(response);
            }
            ServerException.ExceptionData data = error.data == null ? null
                    : new Gson().fromJson(error.data, ServerException.ExceptionData.class);
            return Observable.error(new ServerException(error.code, error.message, data));
        });
    }
}
