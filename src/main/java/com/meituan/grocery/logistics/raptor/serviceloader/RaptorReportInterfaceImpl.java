/*
 * Implements RaptorReporterInterface by forwarding each call, with its arguments unchanged, to the
 * ReporterFacade singleton fetched anew on every call. The class keeps no state, so it can be
 * created freely and used from any caller that the facade itself allows. Facade method names do
 * not match the interface names, so the mapping below is the only link between them.
 */
package com.meituan.grocery.logistics.raptor.serviceloader;

import com.meituan.grocery.logistics.jservice.monitor.RaptorReporterInterface;
import com.meituan.grocery.logistics.raptor.ReporterFacade;

import java.util.List;
import java.util.Map;

public class RaptorReportInterfaceImpl implements RaptorReporterInterface
{
    @Override
    public void report(String command)
    {
        ReporterFacade.getInstance().reportCommand(command);
    }

    @Override
    public void reportCount(String command, int resultCode)
    {
        ReporterFacade.getInstance().reportCommandCode(command, resultCode);
    }

    @Override
    public void reportTimed(String command, int resultCode, String message, long duration)
    {
        ReporterFacade.getInstance().reportPvFields(command, resultCode, message, duration);
    }

    @Override
    public void reportValue(String command, int resultCode, String message, long duration, int value)
    {
        ReporterFacade.getInstance().reportPvToInstance(command, resultCode, message, duration, value);
    }

    @Override
    public void flush(String command)
    {
        // flush is mapped to reportCount, not to a method named flush.
        ReporterFacade.getInstance().reportCount(command);
    }

    /**
     * A single value goes to reportIndex; the list overloads below go to reportIndexList or
     * reportIndexValues.
     */
    @Override
    public void reportFloat(String command, Float indexValue)
    {
        ReporterFacade.getInstance().reportIndex(command, indexValue);
    }

    @Override
    public void reportFloatWithExtras(String command, Float indexValue, Map<String, Object> info)
    {
        ReporterFacade.getInstance().reportIndexTags(command, indexValue, info);
    }

    @Override
    public void reportFloats(String command, List<Float> indexValues)
    {
        ReporterFacade.getInstance().reportIndexList(command, indexValues);
    }

    /**
     * This overload adds the tag map and so goes to reportIndexValues instead of reportIndexList.
     */
    @Override
    public void reportFloats(String command, List<Float> indexValues, Map<String, Object> info)
    {
        ReporterFacade.getInstance().reportIndexValues(command, indexValues, info);
    }

    @Override
    public void reportFloatList(String command, List<Float> indexValues, Map<String, Object> info, int interval)
    {
        // interval is passed through untouched; reportFloatList is the only method here that takes
        // it.
        ReporterFacade.getInstance().reportIndexTo(command, indexValues, info, interval);
    }

    @Override
    public void reportText(String command, String bizcode)
    {
        ReporterFacade.getInstance().reportCodeLog(command, bizcode);
    }

    /**
     * Class is a raw type here, as declared by the interface; clazz goes through unchecked.
     */
    @Override
    public void reportClass(Class clazz, String command, String message)
    {
        ReporterFacade.getInstance().reportClassLog(clazz, command, message);
    }

    @Override
    public void reportClassWithTag(Class clazz, String command, String message, String tag)
    {
        ReporterFacade.getInstance().reportClassLogDetail(clazz, command, message, tag);
    }
}
