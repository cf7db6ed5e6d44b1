// Stand-in for the arbiter hook (outside code): the Instrumentation base that the host's hook chains in front of the
// process's own; a subclass overrides what it wants to see (such as newActivity).
package com.sankuai.meituan.arbiter.hook;

import android.app.Instrumentation;

public class MTInstrumentation extends Instrumentation {
}
