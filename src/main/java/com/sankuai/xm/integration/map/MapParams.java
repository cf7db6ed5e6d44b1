package com.sankuai.xm.integration.map;

/**
 * What a map is shown for; the host's IMap reads it.
 */
public class MapParams {
}
