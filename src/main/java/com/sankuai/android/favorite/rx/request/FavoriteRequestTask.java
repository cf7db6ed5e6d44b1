/*
 * Base for async data tasks that hold their Activity only through a weak reference, so the task
 * itself does not keep it reachable. A success that arrives together with a
 * UserLockedErrorException is rerouted into handleError. handleError reports the exception through
 * the shared FavoriteGlobals.helper and then reaches onFinally via finish.
 */
package com.sankuai.android.favorite.rx.request;

import android.app.Activity;

import com.sankuai.android.favorite.rx.config.FavoriteGlobals;
import com.sankuai.android.spawn.task.AsyncDataTask;
import com.sankuai.model.userlocked.UserLockedErrorException;

import java.lang.ref.WeakReference;

public abstract class FavoriteRequestTask<T> extends AsyncDataTask<T> {
    private WeakReference<Activity> activityRef;

    public FavoriteRequestTask(Activity activity) {
        this.activityRef = new WeakReference<>(activity);
    }

    @Override
    public void onSuccess(T t) {
        // The exception is checked even on the success path, so a locked-user error never reaches
        // super.onSuccess.
        if (getException() instanceof UserLockedErrorException) {
            handleError(getException());
        } else {
            super.onSuccess(t);
        }
    }

    protected void handleError(Exception exception) {
        Activity activity = getActivity();
        if (activity != null) {
            FavoriteGlobals.helper.handle(activity, exception);
        }
        // Runs whether or not the activity is still alive, so onFinally is reached even after the
        // activity has been collected.
        finish();
    }

    protected void finish() {
        onFinally();
    }

    protected Activity getActivity() {
        return this.activityRef == null ? null : this.activityRef.get();
    }
}
