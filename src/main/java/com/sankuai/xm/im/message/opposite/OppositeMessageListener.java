/*
 * Lets any number of subclass instances share one IMClient message listener: register adds the
 * instance to a synchronized set and, on first use, installs a single listener that forwards each
 * received batch to every instance in the set.
 */
package com.sankuai.xm.im.message.opposite;

import android.support.annotation.CallSuper;

import com.sankuai.xm.im.IMClient;
import com.sankuai.xm.im.message.bean.Message2;

import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public abstract class OppositeMessageListener {
    private static volatile IMClient.MessageListener listener;

    private static Set<OppositeMessageListener> activeListeners = Collections.synchronizedSet(new HashSet<OppositeMessageListener>(3));

    @CallSuper
    protected void register() {
        activeListeners.add(this);
        // Double-checked creation: the volatile field lets later calls skip the lock, and the
        // second check inside it stops two racing first calls from registering two listeners.
        if (listener != null) {
            return;
        }
        synchronized (OppositeMessageListener.class) {
            if (listener != null) {
                return;
            }
            listener = new IMClient.MessageListener() {
                @Override
                public void onReceived(List<Message2> list, boolean isOffline) {
                    Iterator<OppositeMessageListener> iterator;
                    synchronized (activeListeners) {
                        // Copies the set under its own lock, so callbacks run unlocked and a
                        // listener may register or unregister during delivery.
                        iterator = new HashSet<OppositeMessageListener>(activeListeners).iterator();
                    }
                    while (iterator.hasNext()) {
                        OppositeMessageListener oppositeListener = iterator.next();
                        oppositeListener.onOppositeMessages(list, isOffline);
                    }
                }
            };
            IMClient.getInstance().registerMessageListener((short) -1, listener);
        }
    }

    protected void unregister() {
        // Only drops this instance; the shared IMClient listener stays installed and keeps
        // running, even with an empty set.
        activeListeners.remove(this);
    }

    protected abstract void onOppositeMessages(List<Message2> list, boolean isOffline);
}
