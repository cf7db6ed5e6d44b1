/*
 * Splits the HTTP callback into two outcomes: onSuccess for 200, 204, 205 and 206, and onError for
 * everything else. onError gets exactly one non-null argument, a ClientError for transport
 * failures or a ServiceException for any other status.
 */
package com.meituan.android.mss.net;

import com.meituan.android.mss.net.error.ClientError;
import com.meituan.android.mss.net.error.ServiceException;
import com.meituan.android.mss.utils.FileUtils;
import com.sankuai.meituan.retrofit2.Call;
import com.sankuai.meituan.retrofit2.Response;

import java.io.ByteArrayOutputStream;

public abstract class ResponseCallback<T> implements com.sankuai.meituan.retrofit2.Callback2<T> {

  private static final int HTTP_OK = 200;
  private static final int HTTP_RESET_CONTENT = 205;
  private static final int HTTP_NO_CONTENT = 204;
  private static final int HTTP_PARTIAL_CONTENT = 206;

  public abstract void onError(ClientError clientError, ServiceException serviceException);

  public abstract void onSuccess(Response<T> response);

  /**
   * A failure before any response arrives is reported as code 0 with its cause.
   */
  @Override
  public final void onFailure(Call<T> call, Throwable t) {
    onError(new ClientError(0, t), null);
  }

  @Override
  public final void onResponse(Call<T> call, Response<T> response) {

    if (response.code() == HTTP_OK || response.code() == HTTP_NO_CONTENT ||
        response.code() == HTTP_RESET_CONTENT || response.code() == HTTP_PARTIAL_CONTENT) {
      onSuccess(response);

    } else {
      // Any other status, such as 201, 304 or 404, has its error body copied fully into memory and
      // passed on with the status code.
      ByteArrayOutputStream bos = new ByteArrayOutputStream();
      FileUtils.copyStream(response.errorBody().source(), bos);
      onError(null, new ServiceException(response.code(), bos.toByteArray()));
    }
  }
}
