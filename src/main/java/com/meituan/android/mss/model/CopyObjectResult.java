/*
 * Maps the reply to an object copy; both LastModified and ETag are required, so a reply lacking
 * either fails to parse.
 */
package com.meituan.android.mss.model;

import android.support.annotation.Keep;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "CopyObjectResult", strict = false)
@Keep
public class CopyObjectResult {
    @Element(name = "LastModified")
    public String lastModified;

    @Element(name = "ETag")
    public String eTag;
}
