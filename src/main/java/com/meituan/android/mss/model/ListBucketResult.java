/*
 * Maps one page of a bucket listing: the echoed query values, the truncation flag, and the object
 * and prefix entries. Only Name is required.
 */
package com.meituan.android.mss.model;

import android.support.annotation.Keep;

import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "ListBucketResult", strict = false)
@Keep
public class ListBucketResult {
    @Element(name = "Name")
    public String name;

    @Element(name = "Prefix", required = false)
    public String prefix;

    @Element(name = "Marker", required = false)
    public String marker;

    /**
     * MaxKeys and IsTruncated stay as text, e.g. "true", so callers must convert them.
     */
    @Element(name = "MaxKeys", required = false)
    public String maxKeys;

    @Element(name = "Delimiter", required = false)
    public String delimiter;

    @Element(name = "IsTruncated", required = false)
    public String isTruncated;

    /**
     * Entries sit directly under the root because the list is inline; when none are present the
     * list stays null.
     */
    @ElementList(entry = "Contents", inline = true, required = false)
    public List<Contents> contents;

    @ElementList(entry = "CommonPrefixes", inline = true, required = false)
    public List<CommonPrefixes> commonPrefixes;
}
