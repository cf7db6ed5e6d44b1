package com.meituan.msi.bean;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.google.gson.JsonObject;
import com.meituan.msi.api.ApiErrorInfo;
import com.meituan.msi.api.IError;
import com.meituan.msi.context.ActivityContext;
import com.meituan.msi.dispather.EventDispatcher;
import com.meituan.msi.provider.MsiFileProvider;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Stand-in for the MSI framework's call context of one API call: it carries the call's arguments and
 * container (context, Activity, files) and takes the API's answer (success value or error) and the
 * events the API sends while it runs. The stand-in registry ({@code MsiApiPortal}) makes one per call;
 * the answer is kept here for the caller to read.
 */
public class MsiCallback {
    /** Status the host gives an answer that the API sends without one. */
    public static final int STATUS_OK = 200;
    public static final int STATUS_ERROR = 500;

    /** One event sent by the API: name, data and the task id it belongs to (may be null). */
    public static class Event {
        public final String name;
        public final Object data;
        public final String taskId;

        Event(String name, Object data, String taskId) {
            this.name = name;
            this.data = data;
            this.taskId = taskId;
        }
    }

    /** Host side: told each time an API of this call hands back an answer or sends an event. */
    public interface Listener {
        void onAnswer(MsiCallback callback);

        void onEvent(MsiCallback callback, Event event);
    }

    private final String apiName;
    private final JsonObject args;
    private final JsonObject innerArgs;
    private final Context hostContext;
    private final Activity activity;
    private final ContainerInfo containerInfo;
    private final MsiFileProvider fileProvider;
    private final List<Event> events = Collections.synchronizedList(new ArrayList<Event>());
    private final CountDownLatch answered = new CountDownLatch(1);
    private Listener listener;
    private ActivityStarter activityStarter;

    private volatile boolean success;
    private volatile Object data;
    private volatile int status;
    private volatile int errno;
    private volatile String errMsg;
    private volatile IError error;

    public MsiCallback(String apiName, JsonObject args, JsonObject innerArgs, Context hostContext, Activity activity,
                       ContainerInfo containerInfo) {
        this.apiName = apiName;
        this.args = args == null ? new JsonObject() : args;
        this.innerArgs = innerArgs == null ? new JsonObject() : innerArgs;
        this.hostContext = hostContext;
        this.activity = activity;
        this.containerInfo = containerInfo == null ? new ContainerInfo("") : containerInfo;
        Context base = activity != null ? activity : hostContext;
        this.fileProvider = base == null ? null : new MsiFileProvider(base);
    }

    /** Starts an Activity for a result on the host's behalf. */
    public interface ActivityStarter {
        void start(MsiCallback callback, Intent intent, int requestCode);
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void setActivityStarter(ActivityStarter starter) {
        this.activityStarter = starter;
    }

    // ---- what the API reads ----

    public String getName() {
        return apiName;
    }

    public JsonObject getArgs() {
        return args;
    }

    public JsonObject getInnerArgs() {
        return innerArgs;
    }

    public Activity getActivity() {
        return activity;
    }

    public ActivityContext getActivityContext() {
        return new ActivityContext(hostContext, activity);
    }

    public Context getContext() {
        return hostContext;
    }

    public ContainerInfo getContainerInfo() {
        return containerInfo;
    }

    public MsiFileProvider getFileProvider() {
        return fileProvider;
    }

    public EventDispatcher getEventDispatcher() {
        return new EventDispatcher() {
            @Override
            public void dispatch(String name, Object data) {
                dispatchEvent(name, data, null);
            }
        };
    }

    public void startActivityForResult(Intent intent, int requestCode) {
        if (activityStarter != null) {
            activityStarter.start(this, intent, requestCode);
        } else if (activity != null) {
            activity.startActivityForResult(intent, requestCode);
        } else {
            onError("activity is null", ApiErrorInfo.ofPlatform(58999));
        }
    }

    // ---- what the API answers ----

    public void onSuccess(Object result) {
        answer(true, result, STATUS_OK, 0, "", null);
    }

    public void onError(String message, IError error) {
        onErrorWithStatus(STATUS_ERROR, message, error);
    }

    public void onError(int status, String message, IError error) {
        onErrorWithStatus(status, message, error);
    }

    public void onErrorWithStatus(int status, String message, IError error) {
        answer(false, null, status, error == null ? 0 : error.getErrno(), message, error);
    }

    public void onFail(String message) {
        answer(false, null, STATUS_ERROR, 0, message, null);
    }

    public void onFail(String message, IError error) {
        onErrorWithStatus(STATUS_ERROR, message, error);
    }

    public void onFail(int errno, String message, IError error) {
        answer(false, null, STATUS_ERROR, errno, message, error);
    }

    public void onFailure(int errno, String message, IError error) {
        onFail(errno, message, error);
    }

    public void dispatchEvent(String name, Object data) {
        dispatchEvent(name, data, null);
    }

    public void dispatchEvent(String name, Object data, String taskId) {
        Event event = new Event(name, data, taskId);
        events.add(event);
        if (listener != null) {
            listener.onEvent(this, event);
        }
    }

    private void answer(boolean ok, Object result, int status, int errno, String message, IError error) {
        this.success = ok;
        this.data = result;
        this.status = status;
        this.errno = errno;
        this.errMsg = message;
        this.error = error;
        answered.countDown();
        if (listener != null) {
            listener.onAnswer(this);
        }
    }

    // ---- what the host reads back ----

    public boolean isAnswered() {
        return answered.getCount() == 0;
    }

    /** Waits until the API has answered; false when it has not within the time. */
    public boolean await(long millis) throws InterruptedException {
        return answered.await(millis, TimeUnit.MILLISECONDS);
    }

    public boolean isSuccess() {
        return success;
    }

    public Object getData() {
        return data;
    }

    public int getStatus() {
        return status;
    }

    public int getErrno() {
        return errno;
    }

    public String getErrMsg() {
        return errMsg;
    }

    public IError getError() {
        return error;
    }

    public List<Event> getEvents() {
        synchronized (events) {
            return new ArrayList<>(events);
        }
    }
}
