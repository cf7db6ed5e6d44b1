// Stand-in for the KNB/Titans web container (a host that is not rebuilt): loads a page's resources, not rebuilt.
package com.sankuai.titans.protocol.webcompat.elements;

public interface ResourceLoader {
}
