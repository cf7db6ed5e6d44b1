// Stand-in for the IM SDK (outside code): a listener notification bound to the class it is about.
package com.sankuai.xm.im.notifier;

public abstract class NotifyTask {
    private final Class<?> target;

    public NotifyTask(Class<?> target) {
        this.target = target;
    }

    public Class<?> getTarget() {
        return target;
    }

    public abstract void execute();

    public Runnable build() {
        return new Runnable() {
            @Override
            public void run() {
                execute();
            }
        };
    }
}
