// Stand-in for the map render SDK's log hook (outside code, native renderer): the renderer calls
// record/alarm, which hand the entry to the subclass.
package com.meituan.mtmap.rendersdk;

public abstract class LogRecord {
    public void record(int eventSeverity, int eventType, long code, String msg) {
        onRecord(eventSeverity, eventType, code, msg);
    }

    public void alarm(int eventSeverity, int eventType, long code, String codeStr, String msg) {
        onAlarmRecord(eventSeverity, eventType, code, codeStr, msg);
    }

    protected abstract void onRecord(int eventSeverity, int eventType, long code, String msg);

    protected abstract void onAlarmRecord(int eventSeverity, int eventType, long code, String codeStr, String msg);
}
