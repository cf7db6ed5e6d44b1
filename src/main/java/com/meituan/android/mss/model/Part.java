/*
 * Maps one uploaded part, used both in the completion request and in parts listings; every field
 * is optional.
 */
package com.meituan.android.mss.model;

import android.support.annotation.Keep;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "Part", strict = false)
@Keep
public class Part {
    @Element(name = "LastModified", required = false)
    public String lastModified;

    /**
     * An absent PartNumber reads as 0.
     */
    @Element(name = "PartNumber", required = false)
    public long PartNumber;

    @Element(name = "ETag", required = false)
    public String ETag;

    @Element(name = "Size", required = false)
    public String size;
}
