// Stand-in for the in-house model library (outside code): marks classes whose fields keep their names (JSON).
package com.sankuai.model;

public @interface NoProguard {
}
