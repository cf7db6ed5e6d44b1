// Stand-in for the jscore JS engine's native-function contract (outside code): a Java function a script calls by
// the name it is added under, with its arguments as values.
package com.dianping.jscore;

public interface JavaScriptInterface {
    Value exec(Value[] args);
}
