// Stand-in for the IM SDK's base utilities (outside code): marks classes whose names the SDK looks up.
package com.sankuai.xm.base.util.keep;

public interface KeepClassName {
}
