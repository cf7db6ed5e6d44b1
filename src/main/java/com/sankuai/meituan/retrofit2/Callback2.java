/*
 * Callback for a call's outcome: onResponse receives the response, onFailure the throwable.
 */
package com.sankuai.meituan.retrofit2;

public interface Callback2<T> {
    void onResponse(Call<T> call, Response<T> response);

    void onFailure(Call<T> call, Throwable t);
}
