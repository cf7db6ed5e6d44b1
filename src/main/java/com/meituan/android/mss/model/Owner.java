/*
 * Maps the owner of a multipart upload; ID is required, so an Owner element without it fails to
 * parse.
 */
package com.meituan.android.mss.model;

import android.support.annotation.Keep;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "Owner", strict = false)
@Keep
public class Owner {
    @Element(name = "ID")
    public String id;
    @Element(name = "DisplayName", required = false)
    public String displayName;
}
