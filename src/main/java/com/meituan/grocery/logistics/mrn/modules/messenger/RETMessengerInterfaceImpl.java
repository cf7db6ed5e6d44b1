/*
 * Bridges the RETMessengerInterface service to RETMessenger. Outgoing messages are converted from
 * Java maps and published at once on the caller's thread, and each listener is wrapped in an
 * adapter that turns the bridge map back into a HashMap.
 */
package com.meituan.grocery.logistics.mrn.modules.messenger;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;
import com.meituan.grocery.logistics.jservice.mrn.RETMessengerInterface;

import java.util.Map;

public class RETMessengerInterfaceImpl implements RETMessengerInterface {
    @Override
    public void sendMessage(String action, Map<String, Object> tree) {
        // Unlike the JavaScript publish, nothing is posted to the main thread here, so JavaScript
        // subscribers and listeners are reached on the caller's thread.
        RETMessenger.publish(action, Arguments.makeNativeMap(tree));
    }

    @Override
    public void addListener(MessageListener listener) {
        RETMessenger.subscribe(new ListenerAdapter(listener));
    }

    @Override
    public void removeListener(MessageListener listener) {
        RETMessenger.unsubscribe(new ListenerAdapter(listener));
    }

    // Adapters wrapping the same listener are equal, so removeListener finds the one addListener registered.
    private static class ListenerAdapter implements RETMessenger.MessageListener {
        private final MessageListener listener;

        ListenerAdapter(MessageListener listener) {
            this.listener = listener;
        }

        @Override
        public void onMessage(String action, WritableMap map) {
            if (listener != null) {
                // Each listener gets its own HashMap built from the shared map.
                listener.onMessage(action, map.toHashMap());
            }
        }

        @Override
        public boolean equals(Object other) {
            return other instanceof ListenerAdapter && ((ListenerAdapter) other).listener == listener;
        }

        @Override
        public int hashCode() {
            // Identity hash of the wrapped listener, matching the == test in equals.
            return System.identityHashCode(listener);
        }
    }
}
