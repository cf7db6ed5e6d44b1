// Stand-in for the KNB/Titans web container (a host that is not rebuilt): the views of a web page (title bar, progress ...), not rebuilt.
package com.sankuai.titans.protocol.webcompat.elements;

public interface WebElements {
}
