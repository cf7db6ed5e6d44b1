// Stand-in for the KNB/Titans web container (a host that is not rebuilt): container lifecycle hooks of a plugin (none are called here).
package com.sankuai.titans.protocol.lifecycle;

public interface IContainerLifeCycle {
}
