/*
 * Maps who began a multipart upload inside a parts listing; either field stays null when its
 * element is absent.
 */
package com.meituan.android.mss.model;

import android.support.annotation.Keep;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "Initiator", strict = false)
@Keep
public class Initiator {
    @Element(name = "ID", required = false)
    public String id;
    @Element(name = "DisplayName", required = false)
    public String displayName;
}
