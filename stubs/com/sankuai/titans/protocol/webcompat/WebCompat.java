// Stand-in for the KNB/Titans web container (a host that is not rebuilt): the container's web view wrapper (no web engine runs here).
package com.sankuai.titans.protocol.webcompat;

public interface WebCompat {
}
