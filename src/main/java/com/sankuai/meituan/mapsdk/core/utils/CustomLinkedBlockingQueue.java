package com.sankuai.meituan.mapsdk.core.utils;

import java.util.Collection;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * 自定义阻塞队列，put 时不抛出中断异常
 */
public class CustomLinkedBlockingQueue<E> extends LinkedBlockingQueue<E> {

    public CustomLinkedBlockingQueue() {
        super();
    }

    public CustomLinkedBlockingQueue(int capacity) {
        super(capacity);
    }

    public CustomLinkedBlockingQueue(Collection<? extends E> c) {
        super(c);
    }

    /**
     * A blocking put that swallows InterruptedException. If the thread is interrupted while
     * waiting, the element is not added and the interrupt flag stays cleared.
     */
    @Override
    public void put(E e) {
        try {
            super.put(e);
        } catch (InterruptedException ex) {
            ex.printStackTrace();
        }
    }
}
