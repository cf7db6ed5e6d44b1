/*
 * Supplies RxJava transformers that prepare a NetService Observable for use from the UI. Each
 * variant maps errors through NetExceptionHandler.HttpResponseFunc, resubscribes once after a
 * failure, runs the call on a background or given scheduler and delivers results on the main or
 * given scheduler. The variants that take an IBaseView show its progress indicator on subscribe
 * and hide it on each item and on error. hideProgress is shared by these variants and can delay
 * the hide by 500 ms on the main looper.
 */
package com.meituan.ssologin.retrofit;

import android.os.Handler;
import android.os.Looper;

import com.meituan.ssologin.utils.AppUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.Scheduler;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

public class RxHelper {
        /**
         * 单线程模式
         *
         * @param subscribeThread      订阅线程
         * @param unSubscribeThread    反订阅线程
         * @param observeThread        接受线程
         * @param mBaseView            IBaseView
         * @param delayHide 是否延迟500毫秒隐藏进度条，true是
         */
        public static final <T> ObservableTransformer singleModeThread(final Scheduler subscribeThread,
                                                    final Scheduler unSubscribeThread,
                                                    final Scheduler observeThread,
                                                    final IBaseView mBaseView,
                                                    final boolean delayHide) {
            return new ObservableTransformer() {
                @Override
                public ObservableSource apply(Observable observable) {
                    // onErrorResumeNext sits before retry, so an error is first mapped by
                    // HttpResponseFunc; if the result is still an error, retry(1) resubscribes the
                    // whole upstream once. A request that fails both times therefore reaches the
                    // network twice before the second mapped error is delivered.
                    return observable.onErrorResumeNext(new NetExceptionHandler.HttpResponseFunc())
                            .retry(1L)
                            .subscribeOn(subscribeThread)
                            .unsubscribeOn(unSubscribeThread)
                            .observeOn(observeThread)
                            .doOnSubscribe(new Consumer<Disposable>() {
                                // This callback sits below subscribeOn, so showProgress runs on
                                // the thread that calls subscribe, not on subscribeThread or
                                // observeThread.
                                @Override
                                public void accept(Disposable disposable) throws Exception {
                                    if (mBaseView != null) {
                                        mBaseView.showProgress();
                                    }
                                }
                            })
                            .observeOn(observeThread)
                            .doOnError(new Consumer<Throwable>() {
                                @Override
                                public void accept(Throwable throwable) throws Exception {
                                    // In this variant only onError and onNext hide the progress;
                                    // the IBaseView-only variant also hides it in doFinally.
                                    hideProgress(mBaseView, delayHide);
                                }
                            })
                            .observeOn(observeThread)
                            .doOnNext(new Consumer() {
                                @Override
                                public void accept(Object o) throws Exception {
                                    // Runs once per item, so a stream with several items calls
                                    // hideProgress several times.
                                    hideProgress(mBaseView, delayHide);
                                }
                            })
                            .observeOn(observeThread);
                }
            };

        }

        /**
         * 单线程模式
         */
        public static final <T> ObservableTransformer singleModeThread() {
            // Same chain as the view variant but with no-op consumers. It uses Schedulers.io() for
            // both subscribing and unsubscribing, and the main thread for observing.
            return new ObservableTransformer() {
                @Override
                public ObservableSource apply(Observable observable) {
                    // Applies the same error mapping and single retry as the view variants; with
                    // no view involved, the consumers have nothing to show or hide.
                    return observable.onErrorResumeNext(new NetExceptionHandler.HttpResponseFunc())
                            .retry(1L)
                            .subscribeOn(Schedulers.io())
                            .unsubscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .doOnSubscribe(new Consumer<Disposable>() {
                                @Override
                                public void accept(Disposable disposable) throws Exception {

                                }
                            })
                            .observeOn(AndroidSchedulers.mainThread())
                            .doOnError(new Consumer<Throwable>() {
                                @Override
                                public void accept(Throwable throwable) throws Exception {

                                }
                            })
                            .observeOn(AndroidSchedulers.mainThread())
                            .doOnNext(new Consumer() {
                                @Override
                                public void accept(Object o) throws Exception {

                                }
                            })
                            .observeOn(AndroidSchedulers.mainThread());
                }
            };

        }

        /**
         * 带自动显示隐藏加载框
         */
        public static final <T> ObservableTransformer singleModeThread(final IBaseView mBaseView) {
            return new ObservableTransformer() {
                @Override
                public ObservableSource apply(Observable observable) {
                    // Fixed to the io scheduler for subscribing and unsubscribing and the main
                    // thread for observing, with delayHide always true.
                    return observable.onErrorResumeNext(new NetExceptionHandler.HttpResponseFunc())
                            .retry(1L)
                            .subscribeOn(Schedulers.io())
                            .unsubscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .doOnSubscribe(new Consumer<Disposable>() {
                                @Override
                                public void accept(Disposable disposable) throws Exception {
                                    // The view may be null, and as in the scheduler-taking
                                    // variant, showProgress runs on the subscribing thread.
                                    if (mBaseView != null) {
                                        mBaseView.showProgress();
                                    }
                                }
                            })
                            .observeOn(AndroidSchedulers.mainThread())
                            .doOnError(new Consumer<Throwable>() {
                                @Override
                                public void accept(Throwable throwable) throws Exception {
                                    hideProgress(mBaseView, true);
                                }
                            })
                            .observeOn(AndroidSchedulers.mainThread())
                            .doOnNext(new Consumer() {
                                @Override
                                public void accept(Object o) throws Exception {
                                    hideProgress(mBaseView, true);
                                }
                            })
                            .doFinally(new Action() {
                                @Override
                                public void run() throws Exception {
                                    // doFinally also fires on completion and on dispose, so a hide
                                    // can be scheduled after onNext and again here; the view must
                                    // tolerate repeated hideProgress calls.
                                    hideProgress(mBaseView, true);
                                }
                            })
                            .observeOn(AndroidSchedulers.mainThread());
                }
            };

        }

        /**
         * A null view is ignored. Without delay, the view is hidden at once on the caller's
         * thread; with delay, a task is posted to the main looper and hides it 500 ms later.
         */
        private static void hideProgress(final IBaseView mBaseView, boolean delayHide) {
            if (mBaseView == null) {
                return;
            }
            if (!delayHide) {
                mBaseView.hideProgress();
                return;
            }

            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    // This runs 500 ms after the stream event, so any exception from hideProgress
                    // is logged rather than thrown on the main looper.
                    try {
                        mBaseView.hideProgress();

                    } catch (Exception e) {
                        AppUtils.logError(e);
                    }
                }
            }, 500);
        }
    }
