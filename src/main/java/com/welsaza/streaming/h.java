package com.welsaza.streaming;

import com.coremedia.iso.boxes.as;
import com.coremedia.iso.boxes.bg;

import java.util.concurrent.BlockingQueue;

/**
 * A streaming track: its sample queue, its metadata and its extensions (what a_2 implements).
 */
public interface h {
    BlockingQueue<f_2> a();

    boolean b();

    bg c();

    as d();

    <T extends i> T a(Class<T> clazz);

    void a(i e);

    void b(Class<? extends i> clazz);
}
