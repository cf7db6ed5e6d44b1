/*
 * Abstract base for h that keeps a queue of f_2 items with room for 1000, a map of i instances
 * keyed by runtime class, and a bg object given a(1L) at construction.
 */
package com.welsaza.streaming;

import com.coremedia.iso.boxes.as;
import com.coremedia.iso.boxes.bg;

import java.util.HashMap;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;

public abstract class a_2 implements h {

    protected BlockingQueue<f_2> a = new ArrayBlockingQueue<f_2>(1000);
    protected HashMap<Class<? extends i>, i> d = new HashMap<Class<? extends i>, i>();
    protected bg b = new bg();
    protected as c;

    public a_2() {
        b.a(1L);
    }

    @Override
    public BlockingQueue<f_2> a() {
        return a;
    }

    @Override
    public bg c() {
        return b;
    }

    @Override
    public as d() {
        return c;
    }

    @Override
    public boolean b() {
        return false;
    }

    @Override
    public <T extends i> T a(Class<T> clazz) {
        return (T) d.get(clazz);
    }

    @Override
    public void a(i e) {
        // Keyed by the exact runtime class, so a second instance of one class replaces the first,
        // and a lookup by a supertype returns null.
        this.d.put(e.getClass(), e);
    }

    @Override
    public void b(Class<? extends i> clazz) {
        d.remove(clazz);
    }
}
