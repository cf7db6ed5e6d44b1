// Stand-in for the privacy SDK (outside code): its location provider type, which the favorites module keeps.
package com.meituan.android.privacy.locate;

public interface LocationProvider {
}
