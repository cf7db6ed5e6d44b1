// Stand-in for the map render SDK's initializer (outside code, native renderer): reports its version.
package com.meituan.mtmap.rendersdk;

public class InnerInitializer {
    public static String getVersion() {
        return "stand-in";
    }
}
