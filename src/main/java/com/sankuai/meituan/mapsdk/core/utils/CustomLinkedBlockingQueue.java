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
     * waiting, it keeps waiting until the element is added and then restores the interrupt flag.
     */
    @Override
    public void put(E e) {
        boolean interrupted = false;
        while (true) {
            try {
                super.put(e);
                break;
            } catch (InterruptedException ex) {
                interrupted = true;
                ex.printStackTrace();
            }
        }
        if (interrupted) {
            Thread.currentThread().interrupt();
        }
    }
}
