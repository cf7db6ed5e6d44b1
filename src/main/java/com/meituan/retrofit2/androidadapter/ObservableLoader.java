/*
 * Loads from an RxJava Observable on a support-library Loader, turning each emission or error into
 * a LoaderResult that is delivered on the main thread. The subscription is made on the first
 * start, and later starts either redeliver the stored result or subscribe again. Reset
 * unsubscribes and clears both the result and the subscription.
 */
package com.meituan.retrofit2.androidadapter;

import android.content.Context;
import android.support.v4.content.Loader;

import rx.Observable;
import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

public class ObservableLoader<D> extends Loader<LoaderResult<D>> implements Observer<D> {
  private final boolean retainResult;
  private final Observable<D> observable;
  private Subscription subscription;
  private LoaderResult<D> result;

  public ObservableLoader(Context context,
                          Observable<D> observable, boolean retainResult) {
    super(context);
    // Moving emissions to the main thread makes onNext and onError call deliverResult there.
    this.observable = observable.observeOn(AndroidSchedulers.mainThread());
    this.retainResult = retainResult;
  }

  @Override
  protected void onStartLoading() {
    if (subscription == null) {
      subscription = observable.subscribe(this);
    } else {
      // When a subscription exists but nothing has arrived yet, a start does nothing and waits.
      if (result != null) {
        // A failed result with retainResult set triggers a new subscription; a success, or a
        // failure without retainResult, is delivered again.
        if (!result.isSuccess() && retainResult) {
          result = null;
          subscription = observable.subscribe(this);
        } else {
          deliverResult(result);
        }
      }
    }
  }

  @Override
  public void onCompleted() {
  }

  @Override
  public void onError(Throwable e) {
    result = LoaderResult.failure(e);
    deliverResult(result);
  }

  @Override
  public void onNext(D data) {
    // Every emission replaces the stored result and is delivered, so an Observable that emits
    // several items produces several deliveries.
    result = LoaderResult.success(data);
    deliverResult(result);
  }

  @Override
  protected void onReset() {
    // The stored result is cleared. Setting the subscription to null makes the next start subscribe
    // afresh.
    result = null;
    if (subscription != null) {
      subscription.unsubscribe();
      subscription = null;
    }
  }
}
