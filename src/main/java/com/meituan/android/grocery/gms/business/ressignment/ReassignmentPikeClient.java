/*
 * Listens for driver reassignment pushes and opens ReassignmentDialogActivity for each one that
 * parses with non-null data. getInstance lazily builds one shared object whose constructor
 * subscribes to DriverCodeChangeEvent, so driver code changes go to updateAliasWithInterface. That
 * method cancels the previous alias and requests the new one through the PikeInterface service,
 * keeping the current value in alias. Separately, init builds a PikeClient inside the Runnable
 * handed to h.a, parses each incoming message as a ReassignmentMsg, passes timing data to e_2.b
 * and starts the dialog. updatePikeAlias works on that PikeClient with this object as its
 * callback, so it does nothing until init's Runnable has set pikeClient.
 */
package com.meituan.android.grocery.gms.business.ressignment;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.dianping.sdk.pike.PikeCallback;
import com.dianping.sdk.pike.PikeClient;
import com.dianping.sdk.pike.PikeConfig;
import com.dianping.sdk.pike.h;
import com.dianping.sdk.pike.message.MessageListener;
import com.dianping.sdk.pike.message.PikeMessage;
import com.meituan.android.grocery.gms.business.location.reporter.event.DriverCodeChangeEvent;
import com.meituan.android.grocery.gms.business.location.reporter.event.EventBus;
import com.meituan.grocery.logistics.base.config.AppContext;
import com.meituan.grocery.logistics.base.log.AppLogger;
import com.meituan.grocery.logistics.base.utils.ServiceLoaderUtil;
import com.meituan.grocery.logistics.jservice.pike.PikeInterface;
import com.meituan.grocery.logistics.jservice.pike.PikeResultListener;
import com.meituan.grocery.logistics.pike.Models.GsonUtils;

import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.List;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;

public class ReassignmentPikeClient implements PikeCallback {

    private static final String TOPIC = "tms.waybill.driver.reassignment";
    private static final String TAG = "ReassignmentPikeClient";
    private static final String BUSINESS_ID = "youxuan";

    private String alias;
    /**
     * Double-checked locking in getInstance relies on this field being volatile so another thread
     * never sees a half-built instance.
     */
    private volatile static ReassignmentPikeClient instance;
    private PikeClient pikeClient;

    private ReassignmentPikeClient(Context context) {
        alias = "";
        subscribeDriverCodeChange();
    }

    /**
     * The constructor does not keep the context, so later calls return the same instance and their
     * context is ignored.
     */
    static ReassignmentPikeClient getInstance(Context context) {
        if (instance == null) {
            synchronized (ReassignmentPikeClient.class) {
                if (instance == null) {
                    instance = new ReassignmentPikeClient(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    public void init(final Context context) {
        AppLogger.warn(TAG, "initPikeClient start");
        h.a(new Runnable() {
            @Override
            public void run() {
                // pikeClient is assigned inside the Runnable, so it stays null until the Runnable
                // has run, and until then updatePikeAlias returns early.
                pikeClient = PikeClient.create(context, new PikeConfig.Builder()
                        .setBzId(TOPIC)
                        .build());
                pikeClient.setMessageListener(new MessageListener() {
                    @Override
                    public void onMessages(List<PikeMessage> messages) {
                        // One try wraps the whole loop, so an exception on any message skips the
                        // remaining messages of that batch and is only logged.
                        try {
                            for (PikeMessage pikeMessage : messages) {
                                if (pikeMessage.getContent() == null) {
                                    AppLogger.info(TAG, "pike received: msg body is null.");
                                    continue;
                                }
                                // Content bytes are decoded with the platform default charset, not
                                // a fixed one.
                                String pushMsg = new String(pikeMessage.getContent(), Charset.defaultCharset());
                                AppLogger.info(TAG, "pike received: " + pushMsg);
                                ReassignmentMsg reassignmentMsg = GsonUtils.fromJson(pushMsg, ReassignmentMsg.class);
                                if (reassignmentMsg == null || reassignmentMsg.data == null) {
                                    continue;
                                }
                                // Timing data is reported only when both cid and bid are present,
                                // but the dialog below starts for every message with non-null data
                                // either way.
                                if (!TextUtils.isEmpty(reassignmentMsg.data.cid)
                                        && !TextUtils.isEmpty(reassignmentMsg.data.bid)) {
                                    long start = reassignmentMsg.data.sendTime;
                                    long execCost = System.currentTimeMillis();
                                    HashMap<String, Object> map = new HashMap<>();
                                    // A sendTime of zero or below means no send time, so the map
                                    // stays empty; for example sendTime 1000 and a clock of 1500
                                    // gives time 500.
                                    if (start > 0) {
                                        map.put("time", execCost - start);
                                    }
                                    com.meituan.android.mrn.module.utils.e_2.b(BUSINESS_ID, TAG,
                                            reassignmentMsg.data.bid, reassignmentMsg.data.cid, map);
                                }
                                ReassignmentDialogActivity.start(context, reassignmentMsg);
                            }
                        } catch (Exception e) {
                            AppLogger.error(TAG, "pike onMessageReceived getErr: " + e.getMessage());
                        }
                    }
                });
                pikeClient.start();
            }
        });
    }

    /**
     * The old alias is unbound before the new one is bound. An equal newAlias changes nothing, and
     * an empty newAlias only unbinds. alias is updated without waiting for the callbacks on this
     * object.
     */
    private void updatePikeAlias(String newAlias) {
        AppLogger.warn(TAG, "[updatePikeAlias]:" + newAlias);
        if (pikeClient == null) {
            AppLogger.error(TAG, "[updatePikeAlias]client is null");
            return;
        }
        if (!TextUtils.isEmpty(alias) && !alias.equals(newAlias)) {
            //解绑旧的alias
            pikeClient.unsubscribe(alias, this);
            alias = "";
        }
        if (!TextUtils.isEmpty(newAlias) && !newAlias.equals(alias)) {
            pikeClient.subscribe(newAlias, this);
            alias = newAlias;
        }
    }

    /**
     * Example: with alias "A", newAlias "B" cancels A, clears alias, requests B and sets alias to
     * "B"; newAlias "A" does nothing; an empty newAlias only cancels. alias changes even when
     * getPikeInterface returns null, and cancel and request results are only logged without
     * touching alias.
     */
    private void updateAliasWithInterface(String newAlias) {
        AppLogger.info(TAG, "[updatePikeAlias]:" + newAlias);
        if (!TextUtils.isEmpty(alias) && !alias.equals(newAlias)) {
            PikeInterface pikeInterface = getPikeInterface();
            if (pikeInterface != null) {

                pikeInterface.cancel(TOPIC, alias, new PikeInterface.PikeCallback() {
                    @Override
                    public void onSuccess(String message) {
                        Log.i(TAG, "onSuccess: "+ message);
                    }

                    @Override
                    public void onFailure(int errorCode, String errorMessage) {
                        Log.i(TAG, "onFailed: "+ errorCode + errorMessage);
                    }
                });
            }
            //解绑旧的alias
            alias = "";
        }
        if (!TextUtils.isEmpty(newAlias) && !newAlias.equals(alias)) {
            PikeInterface pikeInterface = getPikeInterface();
            if (pikeInterface != null) {
                pikeInterface.request(TOPIC, newAlias, new PikeInterface.PikeCallback() {
                    @Override
                    public void onSuccess(String message) {
                        Log.i(TAG, "onSuccess: "+ message);
                    }

                    @Override
                    public void onFailure(int errorCode, String errorMessage) {
                        Log.i(TAG, "onFailed: "+ errorCode + errorMessage);
                    }
                });
                // Each change to a new alias with the service present registers another result
                // listener; each listener parses data as a ReassignmentMsg and opens the dialog
                // with the application context.
                pikeInterface.handleEvent(TOPIC, 999, new PikeResultListener() {
                    @Override
                    public void onResult(String data) {
                        ReassignmentMsg reassignmentMsg = GsonUtils.fromJson(data, ReassignmentMsg.class);
                        if (reassignmentMsg == null || reassignmentMsg.data == null) {
                            return;
                        }
                        ReassignmentDialogActivity.start(AppContext.getApplication(), reassignmentMsg);
                    }
                });

            }
            alias = newAlias;
        }
    }


    /**
     * Events are delivered on the Android main thread, so updateAliasWithInterface runs there;
     * onError is empty, and an exception thrown while registering is only logged.
     */
    private void subscribeDriverCodeChange() {
        try {
            EventBus.getInstance().observe(DriverCodeChangeEvent.class)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<Object>() {
                        @Override
                        public void onError(Throwable e) {
                        }

                        @Override
                        public void onCompleted() {
                        }

                        @Override
                        public void onNext(Object event) {
                            onDriverCodeChanged((DriverCodeChangeEvent) event);
                        }

                        public void onDriverCodeChanged(DriverCodeChangeEvent event) {
                            updateAliasWithInterface(event.getNewDriverCode());
                        }
                    });
        } catch (Exception e) {
            AppLogger.error(TAG, "error when registerMessageCountEvent:" + e.getMessage());
        }
    }

    /**
     * Looks the service up under the key "pike_interface"; callers treat a null result as the
     * service being absent and skip the call.
     */
    private PikeInterface getPikeInterface() {
        return ServiceLoaderUtil.getService(PikeInterface.class, "pike_interface");
    }

    /**
     * Callback for the subscribe and unsubscribe calls in updatePikeAlias, which pass this object;
     * success needs no action and failures are only logged below.
     */
    @Override
    public void onSuccess(String result) {

    }

    @Override
    public void onError(int code, String message) {
        AppLogger.error(TAG, "[AliasOption]onFailed " + String.valueOf(code) + "/" + message);
    }
}
