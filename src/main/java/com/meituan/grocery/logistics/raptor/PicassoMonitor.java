/*
 * Times image requests and reports the slow ones. onComplete stamps the current time against an
 * object in a weak map. onError and onResult look that stamp up, turn it into elapsed milliseconds
 * and then remove the entry; a report goes through the inherited pv only when the elapsed time
 * exceeds 150. The union id comes from the shared uuid fetcher.
 */
package com.meituan.grocery.logistics.raptor;

import com.meituan.grocery.logistics.base.config.AppContext;
import com.meituan.grocery.logistics.base.utils.ServiceLoaderUtil;
import com.meituan.grocery.logistics.jservice.monitor.ResultCallback;

import java.util.WeakHashMap;

/**
 * Picasso 图片上报
 */
public class PicassoMonitor extends com.dianping.monitor.impl.a_2 implements ResultCallback {

    private static final String PICTURE_URL = "mall.example/picture";

    private static final int ERROR_CODE = -1;

    private static final int SUCCESS_CODE = 0;

    private static final int SLOW_THRESHOLD = 150;

    // 计时 map，key 为请求唯一标识，value 为开始时间
    private WeakHashMap<Object, Long> startTimes = new WeakHashMap<>();

    public PicassoMonitor(int appId) {
        super(AppContext.getApplication(), appId);
    }

    @Override
    protected String getUnionid() {
        return ServiceLoaderUtil.getUuidFetcher().getUnionId(AppContext.getApplication());
    }

    private void reportSlow(int code, int time, int successCount) {
        if (time > SLOW_THRESHOLD) {
            // Code and elapsed time are the only fields that vary; the fixed picture url is sent
            // as the command.
            pv(0, PICTURE_URL, 0, 0, code, 0, successCount, time);
        }
    }

    @Override
    public void onComplete(Object result) {
        startTimes.put(result, System.currentTimeMillis());
    }

    @Override
    public void onError(Exception exception, Object target, Object urlTarget,
        boolean isPreload) {
        reportFailureElapsed(target, urlTarget);
        startTimes.remove(target);
    }

    @Override
    public void onResult(Object source, Object result, Object urlTarget, boolean isDelayed,
        boolean completeIndicator) {
        // Delayed results are not reported, but the entry is removed below in either case.
        if (!isDelayed) {
            reportSuccessElapsed(result, urlTarget);
        }
        startTimes.remove(result);
    }

    private void reportFailureElapsed(Object result, Object urlTarget) {
        int elapsed = 0;
        Long time = startTimes.get(result);
        // Without a stamp, elapsed stays 0, which is below the threshold, so nothing is sent.
        if (time != null) {
            long now = System.currentTimeMillis();
            elapsed = (int) (now - time);
        }
        reportSlow(ERROR_CODE, elapsed, 0);
    }

    private void reportSuccessElapsed(Object result, Object urlTarget) {
        int elapsed = 0;
        Long time = startTimes.get(result);
        if (time != null) {
            long now = System.currentTimeMillis();
            // For example, a stamp of 1000 and a current time of 1200 give 200, which is above
            // 150, so a report with code 0 is sent.
            elapsed = (int) (now - time);
        }
        reportSlow(SUCCESS_CODE, elapsed, 0);
    }
}
