/*
 * Sends one metric record per call: it builds a fresh n for the app id and Application, adds the
 * value list under valueKey, each tag as a string, and the optional bizCode, then calls a() once
 * to finish. Nothing is sent when the app id is not positive, and any exception thrown along the
 * way is swallowed, so callers never see a failure.
 */
package com.meituan.grocery.logistics.raptor.serviceloader;

import android.app.Application;
import android.text.TextUtils;

import com.dianping.monitor.impl.n;
import com.meituan.grocery.logistics.base.config.AppContext;
import com.meituan.grocery.logistics.jservice.raptor.UploadMetricsInterface;
import com.meituan.grocery.logistics.raptor.AppIdConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UploadMetricsInterfaceImpl implements UploadMetricsInterface
{
    @Override
    public void uploadMetrics(String valueKey, List<Float> values, HashMap<String, Object> tags, String bizCode)
    {
        try
        {
            // An unset id of zero or below ends the call before any object is built.
            if (AppIdConfig.getAppId() <= 0)
            {
                return;
            }
            Application context = AppContext.getApplication();
            n reporter = new n(AppIdConfig.getAppId(), context);
            if (!TextUtils.isEmpty(valueKey) && values != null)
            {
                // Copies the values into a new list, so later changes to the caller's list do not
                // reach the reporter.
                List<Float> metrics = new ArrayList<>();
                for (int index = 0; index < values.size(); index++)
                {
                    metrics.add(values.get(index));
                }
                reporter.a(valueKey, metrics);
            }
            if (tags != null && tags.size() > 0)
            {
                for (Map.Entry<String, Object> item : tags.entrySet())
                {
                    // A null tag value is passed on as null rather than as the string "null".
                    String value = null;
                    if (item.getValue() != null)
                    {
                        value = item.getValue().toString();
                    }
                    reporter.a(item.getKey(), value);
                }
            }
            if (!TextUtils.isEmpty(bizCode))
            {
                reporter.a(bizCode);
            }
            // Runs even when key, tags and bizCode were all skipped, so an empty record is still
            // finished.
            reporter.a();
        }
        catch (Exception exception)
        {
            // Errors are dropped without logging; the caller cannot tell a failed upload from a
            // sent one.
            return;
        }
    }
}
