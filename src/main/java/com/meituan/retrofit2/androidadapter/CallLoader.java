/*
 * Runs a retrofit Call on a support-library Loader and delivers the outcome as a LoaderResult. The
 * Call comes either directly from the caller or from a supplier that runs once on AsyncTask's
 * thread pool. Each start clones the stored call and enqueues the clone, and the retrofit
 * callbacks store and deliver the outcome. Starting and resetting are synchronized on the loader,
 * and a generation counter lets a reset discard supplier work that finishes late.
 */
package com.meituan.retrofit2.androidadapter;

import android.content.Context;
import android.os.AsyncTask;
import android.support.annotation.NonNull;
import android.support.v4.content.Loader;

import com.sankuai.meituan.retrofit2.Call;
import com.sankuai.meituan.retrofit2.Callback2;
import com.sankuai.meituan.retrofit2.Response;
import com.sankuai.meituan.retrofit2.exception.HttpException;

/**
 * A {@link Loader} that wraps a {@link com.sankuai.meituan.retrofit2.Call} and delivers its results
 * as a {@link LoaderResult} instance containing either the thrown {@link Throwable} or the
 * value returned by the call.
 *
 * @param <D> the type of data being loaded
 */
public final class CallLoader<D> extends Loader<LoaderResult<D>> implements
        Callback2<D> {
  private final boolean retainResult;
  private CallSupplier<D> callSupplier;
  private Call<D> call;
  /**
   * The clone that is actually enqueued; reset cancels it, while the stored call stays unexecuted
   * so that later starts can clone it again.
   */
  private Call<D> activeCall;
  private LoaderResult<D> result;
  /**
   * Bumped by each reset so that a background supplier task can tell it has gone stale.
   */
  private int generation;

  public CallLoader(@NonNull Context context, @NonNull Call<D> call, boolean retainResult) {
    super(context);
    this.retainResult = retainResult;
    this.call = call;
  }

  /**
   * Create call in background thread.
   *
   * @param context       context
   * @param callSupplier  call supply
   * @param retainResult is retain result
   */
  public CallLoader(@NonNull Context context, @NonNull CallSupplier<D> callSupplier, boolean retainResult) {
    super(context);
    this.retainResult = retainResult;
    this.call = null;
    this.callSupplier = callSupplier;
  }

  @Override
  protected synchronized void onStartLoading() {
    // The cases are checked in order: a cancelled call, then a stored result that is reused (any
    // success, or a failure when retainResult is false), and otherwise a new request.
    if (call != null && call.isCanceled()) {
      deliverCancellation();
    } else if (result != null && (result.isSuccess() || !retainResult)) {
      deliverResult(result);
    } else {
      result = null;
      if (call != null) {
        activeCall = call.clone();
        activeCall.enqueue(this);
      } else if (callSupplier != null) {
        // The generation is captured now and compared after the slow supplier call.
        final int startGeneration = generation;
        AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
          @Override
          public void run() {
            // An abandoned loader skips creating the call at all.
            if (isAbandoned()) {
              return;
            }
            final Call<D> created = callSupplier.createCall();
            synchronized (CallLoader.this) {
              // For example, a start at generation 0 followed by a reset (generation becomes 1)
              // makes the late task return here, so nothing is enqueued.
              if (generation != startGeneration) {
                return;
              }
              // The created call is stored, so later starts clone it instead of asking the
              // supplier again; a reset does not clear it. If the supplier returns null, the next
              // start tries the supplier again.
              call = created;
              if (call != null) {
                activeCall = call.clone();
                activeCall.enqueue(CallLoader.this);
              }
            }
          }
        });

      }
    }
  }

  @Override
  public void onResponse(Call<D> call, Response<D> response) {
    if (response != null && response.isSuccessful()) {
      result = LoaderResult.success(response.body());
    } else {
      // Any response that is null or not successful becomes a failure wrapped in HttpException.
      result = LoaderResult.failure(new HttpException(response));
    }
    deliverResult(result);
  }

  @Override
  public void onFailure(Call<D> call, Throwable throwable) {
    result = LoaderResult.failure(throwable);
    deliverResult(result);
  }

  @Override
  protected synchronized void onReset() {
    generation++;
    if (activeCall != null) {
      if (!activeCall.isCanceled()) {
        activeCall.cancel();
      }
      activeCall = null;
    }
    result = null;
  }


  public interface CallSupplier<D> {

    Call<D> createCall();
  }

}
