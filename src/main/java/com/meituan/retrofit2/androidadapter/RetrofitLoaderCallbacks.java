package com.meituan.retrofit2.androidadapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;

import com.sankuai.meituan.retrofit2.Call;

/**
 * LoaderCallbacks that load a {@link Call} through a {@link CallLoader}.
 *
 * Consumers must implement {@link #createCall(int, Bundle)},
 * {@link #onSuccess(Loader, Object)}, and {@link #onError(Loader, Throwable)}.
 *
 * @param <D> the type of data to be loaded
 */
public abstract class RetrofitLoaderCallbacks<D> implements LoaderManager.LoaderCallbacks<LoaderResult<D>> {
  private final Context context;

  public RetrofitLoaderCallbacks(Context context) {
    this.context = context;
  }

  /**
   * Create a {@link Call} to be loaded.
   *
   * @param id the loader id
   * @param args Any arguments supplied by the caller
   */
  public abstract Call<D> createCall(int id, Bundle args);

  /**
   * Controls what happens to a loaded result when loading starts again. If this returns true, a
   * failed result is dropped and the {@link Call} is run again, while a successful result is
   * delivered again. If this returns false, any loaded result is delivered again.
   *
   * Default is true.
   *
   * @param id The loader id
   * @param args Any arguments supplied by the caller
   */
  public boolean shouldRetain(int id, Bundle args) {
    return true;
  }

  /**
   * Called when the loaded {@link Call} fails.
   *
   * @param loader the {@link CallLoader} backing this callback
   * @param e the failure
   */
  public abstract void onError(Loader loader, Throwable e);

  /**
   * Called if the loaded {@link Call} completes successfully
   *
   * @param loader the {@link CallLoader} backing this callback
   * @param data successful result data
   */
  public abstract void onSuccess(Loader loader, D data);

  /**
   * createCall and shouldRetain each run once here, on the thread creating the loader. The retain
   * choice then stays fixed for the life of the loader.
   */
  @Override public final Loader<LoaderResult<D>> onCreateLoader(int id, Bundle args) {
    return new CallLoader<D>(context, createCall(id, args), shouldRetain(id, args));
  }

  @Override public final void onLoadFinished(Loader<LoaderResult<D>> loader,
                                LoaderResult<D> result) {
    // result is used without a null check, so the loader must deliver a non-null LoaderResult.
    // CallLoader always builds one in onResponse or onFailure.
    if (result.isSuccess()) {
      onSuccess(loader, result.getValue());
    } else {
      onError(loader, result.getError());
    }
  }

  @Override public void onLoaderReset(Loader loader) {
  }
}
