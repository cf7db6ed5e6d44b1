package com.sankuai.xm.im.utils;

import com.sankuai.xm.base.util.ListenerRegistry;
import com.sankuai.xm.im.notifier.NotifyDispatcher;
import com.sankuai.xm.im.notifier.NotifyTask;

/**
 * Listener registry whose notifications run inside NotifyTasks posted to NotifyDispatcher rather
 * than being dispatched directly.
 */
public class NotifyingListenerImpl<T> extends ListenerRegistry<T> {

    /**
     * Notifies the listeners of the given type through a notify task bound to the target class.
     *
     * @param target   target class of the notify task
     * @param type     listener type
     * @param listener listener callback
     */
    public void notifyListener(final Class<?> target, final short type, final ListenerRegistry.Callback<T> listener) {
        NotifyTask task = new NotifyTask(target) {
            @Override
            public void execute() {
                // Catching here keeps a failing listener from propagating into the dispatcher's
                // task execution.
                try {
                    // The qualified super call reaches ListenerRegistry's dispatch from inside the
                    // anonymous task.
                    NotifyingListenerImpl.super.dispatch(listener, type);
                } catch (Exception e) {
                    ImLog.exceptionWithMessage(e,"LibListenerImpl::notifyListener");
                }
            }
        };
        NotifyDispatcher.post(task.build());
    }

    /**
     * Notifies all listeners through a notify task bound to the target class.
     *
     * @param target   target class of the notify task
     * @param listener listener callback
     */
    public void notifyAllListeners(final Class<?> target, final ListenerRegistry.Callback<T> listener) {
        NotifyTask task = new NotifyTask(target) {
            @Override
            public void execute() {
                try {
                    NotifyingListenerImpl.super.dispatchToAll(listener);
                } catch (Exception e) {
                    ImLog.exceptionWithMessage(e,"LibListenerImpl::notifyAllListener");
                }
            }
        };
        NotifyDispatcher.post(task.build());
    }

    /**
     * Takes the task first and the target second, unlike the other methods. A null task or target
     * is dropped silently and nothing is posted.
     */
    public void notifyTask(final Runnable task, Class<?> target) {
        if (task == null || target == null) {
            return;
        }

        NotifyTask ntfTask = new NotifyTask(target) {
            @Override
            public void execute() {
                try {
                    task.run();
                } catch (Exception e) {
                    ImLog.exceptionWithMessage(e,"LibListenerImpl::notifyListener");
                }
            }
        };
        NotifyDispatcher.post(ntfTask.build());
    }
}
