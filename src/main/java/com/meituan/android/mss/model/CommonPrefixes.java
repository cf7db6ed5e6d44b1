/*
 * Maps one CommonPrefixes element of a bucket listing; a missing Prefix leaves the field null.
 */
package com.meituan.android.mss.model;

import android.support.annotation.Keep;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "CommonPrefixes", strict = false)
@Keep
public class CommonPrefixes {
    @Element(name = "Prefix", required = false)
    public String prefix;
}
