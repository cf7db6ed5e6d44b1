// Stand-in for the passport SDK's plug-in type (outside code): only the type that a login host creates.
package com.meituan.passport.plugins;

public interface PassportPlugin {
}
