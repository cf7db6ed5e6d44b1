package com.meituan.retrofit2.androidadapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;

import com.sankuai.meituan.retrofit2.Call;

/**
 * Same contract as RetrofitLoaderCallbacks, except createCall is deferred. CallLoader invokes it
 * on a worker thread whenever it holds no call yet, and a null return means nothing loads.
 */
public abstract class SupplierLoaderCallbacks<D> implements LoaderManager.LoaderCallbacks<LoaderResult<D>> {
    private final Context context;

    public SupplierLoaderCallbacks(Context context) {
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

    @Override
    public final Loader<LoaderResult<D>> onCreateLoader(final int id, final Bundle args) {
        // id and args are captured as final, so the deferred createCall sees exactly the values
        // given to onCreateLoader.
        return new CallLoader<>(context, new CallLoader.CallSupplier<D>() {
            @Override
            public Call<D> createCall() {
                return SupplierLoaderCallbacks.this.createCall(id, args);
            }
        }, shouldRetain(id, args));
    }

    @Override
    public final void onLoadFinished(Loader<LoaderResult<D>> loader, LoaderResult<D> result) {
        // result must be non-null, and CallLoader only delivers results it built itself.
        if (result.isSuccess()) {
            onSuccess(loader, result.getValue());
        } else {
            onError(loader, result.getError());
        }
    }

    @Override
    public void onLoaderReset(Loader loader) {
    }
}
