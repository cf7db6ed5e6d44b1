// Stand-in for the live/VOD engine host's callback (outside code: the mtlive engine host).
package com.sankuai.meituan.mtlive.core;

public interface EngineCallback {
}
