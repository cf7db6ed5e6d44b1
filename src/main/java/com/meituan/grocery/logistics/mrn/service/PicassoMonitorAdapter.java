package com.meituan.grocery.logistics.mrn.service;

import com.meituan.grocery.logistics.jservice.monitor.ResultCallback;
import com.squareup.picasso.Picasso;

/**
 * Forwards every override to the wrapped ResultCallback, passing all arguments through unchanged
 * and in the same order.
 */
public class PicassoMonitorAdapter implements Picasso.e_2 {

    private ResultCallback monitor;

    public PicassoMonitorAdapter(ResultCallback monitor) {
        // A null monitor is accepted here and fails only when one of the forwarding methods is
        // called.
        this.monitor = monitor;
    }


    @Override
    public void a(Object o) {
        monitor.onComplete(o);
    }

    @Override
    public void a(Exception e, Object o, Object o1, boolean b) {
        monitor.onError(e, o, o1, b);
    }

    @Override
    public void a(Object o, Object o1, Object o2, boolean b, boolean b1) {
        monitor.onResult(o, o1, o2, b, b1);
    }
}
