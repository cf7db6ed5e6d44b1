// Stand-in for the IM SDK core (outside code): one step of the SDK's start, run by start(config) in the order
// preInit, init, initData, its sub-processes, postInit, lateInit. Its level is its id.
package com.sankuai.xm.base.init;

import com.sankuai.xm.base.CoreConfig;

import java.util.List;

public abstract class InitProcess {
    private final int id;
    private final InitProcess parent;

    protected InitProcess(int id, InitProcess parent) {
        this.id = id;
        this.parent = parent;
    }

    public int getLevel() {
        return id;
    }

    public InitProcess getParent() {
        return parent;
    }

    public final void start(CoreConfig config) {
        preInit(config);
        init(config);
        initData(config);
        List<InitProcess> subs = getSubProcesses();
        if (subs != null) {
            for (InitProcess sub : subs) {
                sub.start(config);
            }
        }
        postInit(config);
        lateInit(config);
    }

    public abstract void init(CoreConfig config);

    protected abstract List<InitProcess> getSubProcesses();

    protected abstract void initData(CoreConfig config);

    protected abstract void postInit(CoreConfig config);

    protected abstract void preInit(CoreConfig config);

    protected abstract void lateInit(CoreConfig config);

    public abstract String getName();
}
