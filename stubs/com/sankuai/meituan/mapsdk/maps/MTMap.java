// Stand-in for the map SDK's map object (outside code: the map engine is not rebuilt); only its type is used.
package com.sankuai.meituan.mapsdk.maps;

public class MTMap {
}
