// Stand-in for the MRN container's engine status (host, not rebuilt; no JS engine runs): the bundle the engine
// runs and the component it shows.
package com.meituan.android.mrn.engine;

public class EngineStatus {
    public MRNBundle bundle;
    public String componentName;

    public EngineStatus(MRNBundle bundle, String componentName) {
        this.bundle = bundle;
        this.componentName = componentName;
    }
}
