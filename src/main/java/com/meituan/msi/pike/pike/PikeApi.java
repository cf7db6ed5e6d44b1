/*
 * Exposes Pike client operations as MSI API methods, each forwarding its request to the
 * PikeManager singleton and relaying success or error unchanged to the MsiCallback through an
 * anonymous PikeCallback. Incoming messages for every registered bizId flow through one shared
 * listener instance. That listener hands them to the EventDispatcher captured by the first
 * onMessageListener call, and drops them while none has been captured. Every method is annotated
 * to run on the serialized thread, so the unsynchronized dispatcher field is only touched there by
 * these entry points. onDestroy removes the shared listener from the manager.
 */
package com.meituan.msi.pike.pike;

import android.support.annotation.NonNull;

import com.meituan.msi.annotations.MsiApiMethod;
import com.meituan.msi.api.ApiErrorInfo;
import com.meituan.msi.api.IMsiApi;
import com.meituan.msi.bean.MsiCallback;
import com.meituan.msi.dispather.EventDispatcher;
import com.meituan.msi.lifecycle.LifecycleListener;
import com.meituan.msi.pike.PikeBaseParams;
import com.meituan.msi.pike.PikeCallback;
import com.meituan.msi.pike.PikeInitParams;
import com.meituan.msi.pike.PikeTagParam;
import com.meituan.msi.pike.PikeUploadMessage;
import com.meituan.msi.pike.PikeUtils;

public class PikeApi implements IMsiApi, LifecycleListener {


    /**
     * Stays null until the first onMessageListener call and is never reassigned afterwards, so
     * dispatchers from later callers are ignored.
     */
    private EventDispatcher messageHandler = null;

    /**
     * A single instance is registered for every bizId, so removeMessageListener can match it by
     * identity; messages arriving before a dispatcher exists are silently discarded.
     */
    private final PikeUtils.MessageListener messageCallback = new PikeUtils.MessageListener() {
        @Override
        public void onMessage(@NonNull String bizId, @NonNull Object message) {
            if (messageHandler != null) {
                messageHandler.dispatch(bizId, message);
            }
        }
    };

    /**
     * Only initClient passes an Android context, taken from the callback rather than from the
     * request parameters.
     */
    @MsiApiMethod(name = "Pike.initClient", onSerializedThread = true, request = PikeInitParams.class)
    public void pikeInitClient(PikeInitParams params, final MsiCallback callback) {
        PikeManager.getInstance().initClient(params, callback.getContext(), new PikeCallback() {
            @Override
            public void onSuccess(Object result) {
                callback.onSuccess(result);
            }

            @Override
            public void onError(int code, String message, ApiErrorInfo responseData) {
                callback.onError(code, message, responseData);
            }
        });
    }

    /**
     * Release, start, stop, send and tag calls all share one pattern, handing the params to the
     * manager and mirroring its callback onto the MSI callback.
     */
    @MsiApiMethod(name = "Pike.releaseClient", onSerializedThread = true, request = PikeBaseParams.class)
    public void pikeReleaseClient(PikeBaseParams params, final MsiCallback callback) {
        PikeManager.getInstance().releaseClient(params, new PikeCallback() {
            @Override
            public void onSuccess(Object result) {
                callback.onSuccess(result);
            }

            @Override
            public void onError(int code, String message, ApiErrorInfo responseData) {
                callback.onError(code, message, responseData);
            }
        });
    }

    @MsiApiMethod(name = "Pike.startClient", onSerializedThread = true, request = PikeBaseParams.class)
    public void startClient(PikeBaseParams params, final MsiCallback callback) {
        PikeManager.getInstance().startClient(params, new PikeCallback() {
            @Override
            public void onSuccess(Object result) {
                callback.onSuccess(result);
            }

            @Override
            public void onError(int code, String message, ApiErrorInfo responseData) {
                callback.onError(code, message, responseData);
            }
        });
    }

    @MsiApiMethod(name = "Pike.stopClient", onSerializedThread = true, request = PikeBaseParams.class)
    public void stopClient(PikeBaseParams params, final MsiCallback callback) {
        PikeManager.getInstance().stopClient(params, new PikeCallback() {
            @Override
            public void onSuccess(Object result) {
                callback.onSuccess(result);
            }

            @Override
            public void onError(int code, String message, ApiErrorInfo responseData) {
                callback.onError(code, message, responseData);
            }
        });
    }

    @MsiApiMethod(name = "Pike.sendMessage", onSerializedThread = true, request = PikeUploadMessage.class)
    public void sendMessage(PikeUploadMessage params, final MsiCallback callback) {
        PikeManager.getInstance().sendMessage(params, new PikeCallback() {
            @Override
            public void onSuccess(Object result) {
                callback.onSuccess(result);
            }

            @Override
            public void onError(int code, String message, ApiErrorInfo responseData) {
                callback.onError(code, message, responseData);
            }
        });
    }

    @MsiApiMethod(name = "Pike.bindTag", onSerializedThread = true, request = PikeTagParam.class)
    public void bindTag(PikeTagParam params, final MsiCallback callback) {
        PikeManager.getInstance().bindTag(params, new PikeCallback() {
            @Override
            public void onSuccess(Object result) {
                callback.onSuccess(result);
            }

            @Override
            public void onError(int code, String message, ApiErrorInfo responseData) {
                callback.onError(code, message, responseData);
            }
        });
    }

    @MsiApiMethod(name = "Pike.unbindTag", onSerializedThread = true, request = PikeTagParam.class)
    public void unbindTag(PikeTagParam params, final MsiCallback callback) {
        PikeManager.getInstance().unbindTag(params, new PikeCallback() {
            @Override
            public void onSuccess(Object result) {
                callback.onSuccess(result);
            }

            @Override
            public void onError(int code, String message, ApiErrorInfo responseData) {
                callback.onError(code, message, responseData);
            }
        });
    }


    /**
     * Registers the shared listener for params.bizId; the result comes from the manager's
     * callback, while the log line runs as soon as addMessageListener returns.
     */
    @MsiApiMethod(name = "Pike.onMessageListener", onSerializedThread = true, request = PikeBaseParams.class)
    public void onMessageListener(PikeBaseParams params, final MsiCallback callback) {
        // Keeping the first dispatcher means one registration cannot redirect messages for bizIds
        // that were registered earlier.
        if (messageHandler == null) {
            messageHandler = callback.getEventDispatcher();
        }
        PikeManager.getInstance().addMessageListener(params.bizId, messageCallback, new PikeCallback() {
            @Override
            public void onSuccess(Object result) {
                callback.onSuccess(result);
            }

            @Override
            public void onError(int code, String message, ApiErrorInfo responseData) {
                callback.onError(code, message, responseData);
            }
        });
        PikeUtils.log("Pike", "onMessageListener bizId=" + params.bizId);
    }

    @MsiApiMethod(name = "Pike.offMessageListener", onSerializedThread = true, request = PikeBaseParams.class)
    public void offMessageListener(PikeBaseParams params, final MsiCallback callback) {
        // Removes the page's listener for this bizId and reports success with an empty string.
        PikeManager.getInstance().removeMessageListener(params.bizId, messageCallback);
        // Success is reported right after the removal call, without any result from the manager.
        callback.onSuccess((Object) "");
    }

    // Unregisters the shared message listener from the Pike manager
    @Override
    public void onDestroy() {
        // Uses the overload without a bizId, and messageHandler is left set.
        PikeManager.getInstance().removeMessageListener(messageCallback);
    }

    /**
     * The other lifecycle hooks do nothing; only destruction changes listener state.
     */
    @Override
    public void onCreate() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }
}
