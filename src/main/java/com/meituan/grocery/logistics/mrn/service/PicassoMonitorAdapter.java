/*
 * Implements the three a overloads of Picasso.e_2. Each one forwards every argument unchanged to
 * the matching onComplete, onError or onResult method of the ResultCallback given at construction.
 */
package com.meituan.grocery.logistics.mrn.service;

import com.meituan.grocery.logistics.jservice.monitor.ResultCallback;
import com.squareup.picasso.Picasso;

public class PicassoMonitorAdapter implements Picasso.e_2 {

    /**
     * Must be non-null, since every forwarding method dereferences it without a check.
     */
    private ResultCallback monitor;

    public PicassoMonitorAdapter(ResultCallback monitor) {
        this.monitor = monitor;
    }


    @Override
    public void a(Object reqTag) {
        monitor.onComplete(reqTag);
    }

    @Override
    public void a(Exception e, Object reqTag, Object source, boolean fromMemCache) {
        monitor.onError(e, reqTag, source, fromMemCache);
    }

    @Override
    public void a(Object result, Object reqTag, Object source, boolean isPendingRequest, boolean isColdStartup) {
        monitor.onResult(result, reqTag, source, isPendingRequest, isColdStartup);
    }
}
