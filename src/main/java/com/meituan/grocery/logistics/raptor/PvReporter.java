/*
 * Checks that a page-view response has a command, shifts its code, logs the fields at debug level
 * and forwards it to the inherited pv4 call. The union id comes from the shared uuid fetcher,
 * using the context given to the constructor.
 */
package com.meituan.grocery.logistics.raptor;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.meituan.grocery.logistics.base.log.AppLogger;
import com.meituan.grocery.logistics.base.utils.ServiceLoaderUtil;
import com.meituan.grocery.logistics.raptor.model.RaptorResponse;

import java.util.Locale;

/**
 * pv 上报
 */
public class PvReporter extends com.dianping.monitor.impl.a_2 {

    private static final int CODE_OFFSET = 10000;

    private Context context;

    PvReporter(Context context, int appId) {
        super(context, appId);
        this.context = context;
    }

    void reportPv(@NonNull RaptorResponse response) {
        // Null responses and responses with an empty command are logged and dropped, despite the
        // annotation.
        if (response == null || TextUtils.isEmpty(response.getCommand())) {
            AppLogger.info("PvRaptorReporter","端到端信息不合法");
            return;
        }

        AppLogger.debug("PvRaptorReporter",
                String.format(Locale.getDefault(), "command: %s, code: %d, duration: %d", response.getCommand(),
                        response.getCode(), response.getDuration()));

        pv4(0,
                response.getCommand(),
                0,
                0,
                response.getCode() + CODE_OFFSET,
                0,
                0,
                (int) response.getDuration(),
                null,
                response.getMessage());
    }

    @Override
    protected String getUnionid() {
        return ServiceLoaderUtil.getUuidFetcher().getUnionId(context);
    }
}
