/*
 * Implements PikeInterface by keeping one DefaultPikeInterfaceImpl per userId in a static map.
 * request creates the entry on first use and subscribes the target. cancel unsubscribes and drops
 * the entry once no topics remain. Sending, handler registration and dialog config act only on an
 * existing entry and otherwise just log. Each method throws NumberFormatException when a required
 * id is null or empty.
 */
package com.meituan.grocery.logistics.pike.pikeManager;

import android.app.Application;
import android.text.TextUtils;
import android.util.Log;

import com.meituan.grocery.logistics.base.config.AppContext;
import com.meituan.grocery.logistics.base.log.AppLogger;
import com.meituan.grocery.logistics.jservice.pike.PikeDefaultDialogConfig;
import com.meituan.grocery.logistics.jservice.pike.PikeInterface;
import com.meituan.grocery.logistics.jservice.pike.PikeResultListener;

import java.util.HashMap;

/**
 * Pike 管理器
 * 按 bizId 关联具体的 Pike Client
 */
public class PikeManager implements PikeInterface {
    private static final String TAG = "PikeManager";
    // bizId 与 client 的对应关系
    private static final HashMap<String, DefaultPikeInterfaceImpl> clients = new HashMap<>();

    @Override
    public void request(String userId, String targetName, PikeCallback listener) {
        AppLogger.info(TAG, "addPikeClient");

        // A null or empty userId or targetName throws before the map is read, so nothing is
        // created or subscribed.
        if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(targetName)) {
            AppLogger.warn(TAG, "addPikeClient: bizId or targetId cant be empty");
            throw new NumberFormatException("addPikeClient: bizId or targetId cant be empty");
        }

        DefaultPikeInterfaceImpl have = clients.get(userId);

        // The first request per userId creates the client. Later requests for the same userId
        // reuse that client and subscribe their targetName on it.
        if (have == null) {
            Application application = AppContext.getApplication();
            // The constructor has already started the client; it is subscribed first and stored
            // after.
            DefaultPikeInterfaceImpl client = new DefaultPikeInterfaceImpl(application, userId);
            client.addPikeClient(targetName, listener);
            clients.put(userId, client);
        } else {
            Log.i(TAG, "has been addPikeClient");
            have.addPikeClient(targetName, listener);
        }
    }

    @Override
    public void cancel(String userId, String targetName, PikeCallback listener) {
        AppLogger.info(TAG, "removePike");

        if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(targetName)) {
            AppLogger.warn(TAG, "removePike: bizId or targetId cant be empty");
            throw new NumberFormatException("removePike: bizId or targetId cant be empty");
        }

        DefaultPikeInterfaceImpl client = clients.get(userId);

        if (client != null) {
            client.removePikeClient(targetName, listener);
            // The client for userId is dropped only with its last targetName; while others remain
            // subscribed, later calls for that userId still reach it.
            if (!client.hasTopics()) {
                // After this, the next request for the userId creates and starts a fresh client.
                // The dropped one stops itself when its pending unsubscribe completes.
                clients.remove(userId);
            }
        }else{
            AppLogger.info(TAG, "removePike no contain bizId");
        }
    }

    @Override
    public void sendWithPayload(String userId, String targetName, byte[] msgData, PikeCallback listener) {
        AppLogger.info(TAG, "sendMsg");

        if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(targetName)) {
            AppLogger.warn(TAG, "sendMsg: bizId or targetId cant be empty");
            throw new NumberFormatException("sendMsg: bizId or targetId cant be empty");
        }

        // Needs an earlier request for the userId; without one the message is dropped with an info
        // log and the listener is never called.
        DefaultPikeInterfaceImpl client = clients.get(userId);

        if (client != null){
            client.sendMsg(targetName, msgData, listener);
        } else {
            AppLogger.info(TAG, "sendMsg no contain bizId");
        }
    }

    @Override
    public void handleEvent(String userId, int eventType, PikeResultListener callback) {
        AppLogger.info(TAG, "registerCustomPikeMsgHandler");

        if (TextUtils.isEmpty(userId)) {
            AppLogger.warn(TAG, "registerCustomPikeMsgHandler: bizId cant be empty");
            throw new NumberFormatException("registerCustomPikeMsgHandler: bizId cant be empty");
        }

        // The handler lives on the current client only. When cancel drops that client the handler
        // is lost, so it has to be registered again after a new request.
        DefaultPikeInterfaceImpl client = clients.get(userId);

        // A null callback is ignored, so this method cannot clear a handler already registered for
        // eventType.
        if (client != null && callback != null){
            client.registerCustomPikeMsgHandler(eventType, callback);
        } else {
            AppLogger.info(TAG, "registerCustomPikeMsgHandler: no contain bizId");
        }
    }

    @Override
    public void showDialog(String userId, PikeDefaultDialogConfig config) {
        AppLogger.info(TAG, "setCustomNormalDialogStyle");

        if (TextUtils.isEmpty(userId)) {
            AppLogger.warn(TAG, "setCustomNormalDialogStyle: bizId or targetId cant be empty");
            throw new NumberFormatException("setCustomNormalDialogStyle: bizId or targetId cant be empty");
        }

        // An unknown userId or a null config leaves the current config in place and only logs.
        DefaultPikeInterfaceImpl client = clients.get(userId);

        if (client != null && config != null){
            client.setDialogConfig(config);
        } else {
            AppLogger.info(TAG, "setCustomNormalDialogStyle: no contain bizId");
        }
    }
}
