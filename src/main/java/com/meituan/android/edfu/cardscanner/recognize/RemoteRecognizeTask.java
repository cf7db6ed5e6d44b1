/*
 * Sends the task's image to a server for card recognition and turns the reply into a
 * RecognizeResult for the callback. process() encodes the bitmap as JPEG, builds a verify request
 * from the shared RecognizeConfig, and subscribes to the client's call through RxResponseHelper.
 * It keeps the subscription so cancel() can stop it. Each outcome first reports server timing to
 * CardScannerMonitor, then goes either to handleResult, which returns the full result with the
 * image, or to handleError, which returns only code and message. setImage must be called before
 * run(), since process() reads the image field.
 */
package com.meituan.android.edfu.cardscanner.recognize;

import com.meituan.android.edfu.cardscanner.CardScanner;
import com.meituan.android.edfu.cardscanner.ScanContextHolder;
import com.meituan.android.edfu.cardscanner.config.RecognizeConfig;
import com.meituan.android.edfu.cardscanner.constants.ResultCodes;
import com.meituan.android.edfu.cardscanner.netservice.CardVerifyClient;
import com.meituan.android.edfu.cardscanner.netservice.VerifyRequestFactory;
import com.meituan.android.edfu.cardscanner.netservice.entity.BaseResult;
import com.meituan.android.edfu.cardscanner.netservice.entity.ImageVerifyRequest;
import com.meituan.android.edfu.cardscanner.rx.RxResponseHelper;
import com.meituan.android.edfu.cardscanner.rx.ServerException;
import com.meituan.android.edfu.cardscanner.tools.CardScannerMonitor;
import com.meituan.android.edfu.cardscanner.utils.BitmapUtils2;
import com.meituan.android.edfu.cardscanner.utils.LogUtils2;

import java.util.HashMap;

import rx.Observer;
import rx.Subscription;

public class RemoteRecognizeTask extends RecognizeTask {

    private static final String TAG = "RemoteTask";

    /**
     * Read from the CardScanner singleton when the task is created; field initializers run before
     * the constructor body, so the client builder below can already use it.
     */
    private final RecognizeConfig config = CardScanner.getInstance().getRecognizeConfig();
    private final CardVerifyClient client;
    private Subscription subscription;

    public RemoteRecognizeTask(int taskType, RecognizeCallback callback) {
        super(taskType, callback);
        // Each task builds and initializes its own client, and the test-environment flag follows
        // the config's isShowHelp() value.
        client = new CardVerifyClient.Builder()
                .setTestEnv(config.isShowHelp())
                .setUrl("https://api.example/")
                .setTestUrl("http://api-test.example/").build();
        client.init(ScanContextHolder.appContext);
    }

    @Override
    public void init() {

    }

    /**
     * Copies the server's own code and message into the result, so a reply with a non-zero code
     * still reaches the callback here, together with the payload and the image that was sent; type
     * carries the config's business id.
     */
    private void handleResult(final BaseResult<Object> imageResult) {
        RecognizeResult result = new RecognizeResult();
        LogUtils2.logInfo(TAG, " 服务返回结果：" + imageResult.getCode() + " : " + imageResult.getMessage());
        result.type = config.getBusinessId();
        int errorCode = imageResult.getCode();
        String errorMessage = imageResult.getMessage();
        if (errorCode == 0) {
            LogUtils2.logDebug(TAG, "imageResult.getResult(): " + imageResult.getResult() );

        }
        result.code = errorCode;
        result.message = errorMessage;
        result.recResult = imageResult.getResult();
        result.image = image;
        callback.onRecognize(result);
    }

    /**
     * Failure path: the result carries only code and message, leaving recResult and image null and
     * type 0.
     */
    private void handleError(int errorCode, String errorMessage) {
        RecognizeResult result = new RecognizeResult();
        result.code = errorCode;
        result.message = errorMessage;
        callback.onRecognize(result);
    }

    @Override
    protected void process() {
        byte[] data;
        try {
            // Any throwable from encoding ends the task with ERR_SDK_INTERNAL and "param error"
            // before any request is sent.
            data = BitmapUtils2.bitmapToJpegBytes(image);
        } catch (Throwable e) {
            e.printStackTrace();
            handleError(ResultCodes.ERR_SDK_INTERNAL, "param error");
            return;
        }
        // The card type is sent as its decimal string, e.g. 3 becomes "3", alongside a fixed
        // source name, the JPEG bytes, the business id and the tag.
        ImageVerifyRequest request = VerifyRequestFactory.buildVerifyRequest(config.getCardType() + "", "edfucardscanner", data,
                config.getBusinessId(), config.getTag());
        // Start of the timing that every outcome below reports to CardScannerMonitor.
        final long startTime = System.currentTimeMillis();
        LogUtils2.logInfo(TAG, "Remote processImage call verifyImage");
        // Stored so cancel() can unsubscribe; the transformer turns a non-successful HTTP response
        // into a ServerException that is delivered to onError.
        subscription = client.sendVerifyRequest(request)
                .compose(RxResponseHelper.responseTransformer())
                .subscribe(new Observer<Object>() {
                    @Override
                    @SuppressWarnings("unchecked")
                    public void onNext(Object o) {
                        // Unchecked cast: the transformer emits the response body, which may be
                        // null.
                        handleResult((BaseResult) o);
                    }

                    @Override
                    public void onCompleted() {
                        long costTime = System.currentTimeMillis() - startTime;
                        LogUtils2.logDebug(TAG, "onCompleted costTime: " + costTime);
                    }

                    @Override
                    public void onError(Throwable e) {
                        long costTime = System.currentTimeMillis() - startTime;
                        LogUtils2.logDebug(TAG, "onError costTime: " + costTime + " error:" + e.getLocalizedMessage());

                        // An HTTP failure keeps its status code, e.g. 500 is passed on as 500; any
                        // other throwable becomes ERR_NETWORK.
                        int errorCode;
                        if (e instanceof ServerException) {
                            errorCode = ((ServerException) e).getHttpCode();
                        } else {
                            errorCode = ResultCodes.ERR_NETWORK;
                        }
                        HashMap<String, String> map = new HashMap<>();
                        // Errors are always reported with SUCCEED "0".
                        map.put(CardScannerMonitor.SUCCEED, String.valueOf(0));
                        map.put(CardScannerMonitor.CODE, String.valueOf(errorCode));
                        CardScannerMonitor.getInstance().reportTimingWithParams(CardScannerMonitor.CARDSCANNER_SERVER_TIME, costTime, map);
                        handleError(errorCode, e.getMessage());
                    }

                    // Reports the server timing, then hands the result to the task
                    public void handleResult(BaseResult<Object> result) {
                        long costTime = System.currentTimeMillis() - startTime;
                        LogUtils2.logDebug(TAG, " costTime:" + costTime);
                        // The monitoring code differs from the callback code: a body with code 5
                        // is reported as RESULT_SERVER_ERROR with SUCCEED 0, yet the task still
                        // passes 5 to the callback. Only code 0 counts as success, and a null body
                        // becomes RESULT_HTTP_NO_CONTENT.
                        int errorCode;
                        int succeed = 0;
                        if (result == null) {
                            errorCode = ResultCodes.RESULT_HTTP_NO_CONTENT;
                        } else {
                            if (result.getCode() != 0) {
                                errorCode = ResultCodes.RESULT_SERVER_ERROR;
                            } else {
                                succeed = 1;
                                errorCode = ResultCodes.RESULT_HTTP_OK;
                            }
                        }
                        HashMap<String, String> map = new HashMap<>();
                        map.put(CardScannerMonitor.SUCCEED, String.valueOf(succeed));
                        map.put(CardScannerMonitor.CODE, String.valueOf(errorCode));
                        CardScannerMonitor.getInstance().reportTimingWithParams(CardScannerMonitor.CARDSCANNER_SERVER_TIME, costTime, map);
                        // A null body goes to handleError with "empty result"; otherwise the outer
                        // class's handleResult runs, named explicitly because this inner method
                        // shadows it.
                        if (result == null) {
                            handleError(errorCode, "empty result");
                        } else {
                            RemoteRecognizeTask.this.handleResult(result);
                        }
                    }
                });

    }

    @Override
    public void cancel() {
        // Once unsubscribed, the observer gets no further events, so the callback may never be
        // called for this task; calling cancel() before process() does nothing.
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
    }
}
