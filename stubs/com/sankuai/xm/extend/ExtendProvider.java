// Stand-in for the IM SDK core (outside code): the extension a module hands the SDK core (the login module's is
// LoginExtendImpl).
package com.sankuai.xm.extend;

public interface ExtendProvider {
}
