/*
 * Receives render-engine log callbacks and turns the integer severity and event type into enum
 * names by ordinal. Errors and warnings are written to the map logger and reported as a metric
 * carrying the code, and every non-info alarm is sent as an alarm report with the map key and
 * versions.
 */
package com.sankuai.meituan.mapsdk.core.utils;

import com.meituan.mtmap.rendersdk.InnerInitializer;
import com.meituan.mtmap.rendersdk.LogRecord;
import com.sankuai.meituan.mapsdk.api.MapInitializer;
import com.sankuai.meituan.mapsdk.mapcore.report.MapReport;
import com.sankuai.meituan.mapsdk.mapcore.utils.MapLogger;

import java.util.HashMap;
import java.util.Map;

public class RenderLogRecorder extends LogRecord{
    @Override
    protected void onRecord(int eventSeverity, int eventType, long code, String msg) {
        // An ordinal outside either enum's range throws ArrayIndexOutOfBoundsException.
        EventSeverity severity = EventSeverity.values()[eventSeverity];
        StringBuffer message = new StringBuffer();
        // Produces text of the form [severity][event](code):message.
        message.append('[')
                .append(severity)
                .append("]")
                .append("[").append(Event.values()[eventType])
                .append("]")
                .append("(").append(code).append(")")
                .append(":").append(msg);
        if (eventSeverity == EventSeverity.Error.ordinal() || eventSeverity == EventSeverity.Warning.ordinal()) {
            MapLogger.log(message.toString());
            Map<String, String> tags = new HashMap<>();
            tags.put("status", String.valueOf(code));
            Map<String, Float> values = new HashMap<>();
            // The numeric code is sent both as the status tag and, converted to float, as the
            // metric value.
            values.put("MTMapRenderFailureStatus", (float)code);
            MapReport.mapCatReport(tags, values);
        }

    }

    @Override
    protected void onAlarmRecord(int eventSeverity, int eventType, long code, String codeStr, String msg) {
        // Info alarms are dropped before any parameters are built.
        if (eventSeverity == EventSeverity.Info.ordinal()) {
            return ;
        }
        Map<String, String> paramsList = new HashMap<>();
        paramsList.put("mapsdk_product_key",MapInitializer.getMapKey());
        paramsList.put("render_version", InnerInitializer.getVersion());
        paramsList.put("mtdmap_version", "1.12.38");
        paramsList.put("serverity", EventSeverity.values()[eventSeverity].name());
        paramsList.put("event", Event.values()[eventType].name());
        paramsList.put("code", Long.toString(code));
        paramsList.put("codeStr",codeStr);
        paramsList.put("msg",msg);
        MapReport.mapAlarmReport(paramsList);
    }
}
