package com.meituan.retrofit2.androidadapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * LoaderCallbacks that run an Observable through an ObservableLoader and split the outcome into
 * onSuccess and onError.
 */
public abstract class ObservableLoaderCallbacks<D> implements LoaderManager.LoaderCallbacks<LoaderResult<D>> {
  private final Context context;

  public ObservableLoaderCallbacks(Context context) {
    this.context = context;
  }

  /**
   * Create an {@link Observable} to be loaded.
   *
   * @param id the loader id
   * @param args Any arguments supplied by the caller
   */
  public abstract Observable<D> createObservable(int id, Bundle args);

  /**
   * Controls what happens to a loaded result when loading starts again. If this returns true, a
   * failed result is dropped and the {@link Observable} is subscribed again, while a successful
   * result is delivered again. If this returns false, any loaded result is delivered again.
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
   * Called when the loaded {@link Observable} results in an error.
   *
   * @param loader the {@link ObservableLoader} backing this callback
   * @param throwable the cause that occurred in the exception
   */
  public abstract void onError(Loader loader, Throwable throwable);

  /**
   * Called when the loaded {@link Observable} emits data.
   *
   * @param loader the {@link ObservableLoader} backing this callback
   * @param data successful result data
   */
  public abstract void onSuccess(Loader loader, D data);

  @Override public final Loader<LoaderResult<D>> onCreateLoader(int id, Bundle args) {
    // Subscribing on the io scheduler keeps createObservable's work off the main thread, while
    // results arrive on the main thread. shouldRetain is read once per loader.
    return new ObservableLoader<>(context, createObservable(id, args)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()),
                shouldRetain(id, args));
  }

  @Override public final void onLoadFinished(Loader<LoaderResult<D>> loader,
                                LoaderResult<D> result) {
    // result must be non-null; ObservableLoader only delivers results built in onNext or onError.
    if (result.isSuccess()) {
      onSuccess(loader, result.getValue());
    } else {
      onError(loader, result.getError());
    }
  }

  @Override public void onLoaderReset(Loader loader) {
  }
}
