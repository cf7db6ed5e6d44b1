/*
 * Maps a listing of the parts already uploaded under one upload ID, with paging markers and the
 * upload's owner and initiator. Every element is optional, so a sparse reply still parses and
 * leaves the missing fields at their defaults.
 */
package com.meituan.android.mss.model;

import android.support.annotation.Keep;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "ListPartsResult", strict = false)
@Keep
public class ListPartsResult {
    @Element(name = "Bucket", required = false)
    public String bucket;

    @Element(name = "Key", required = false)
    public String Key;

    @Element(name = "UploadId", required = false)
    public String uploadId;

    @Element(name = "Initiator", required = false)
    public Initiator initiator;

    @Element(name = "Owner", required = false)
    public Owner owner;

    @Element(name = "StorageClass", required = false)
    public String storageClass;

    /**
     * Paging markers and MaxParts are kept as text and are not converted here.
     */
    @Element(name = "PartNumberMarker", required = false)
    public String partNumberMarker;

    @Element(name = "NextPartNumberMarker", required = false)
    public String nextPartNumberMarker;

    @Element(name = "MaxParts", required = false)
    public String maxParts;

    /**
     * Unlike the bucket listing, this flag is parsed as a boolean, so an absent element reads as
     * false.
     */
    @Element(name = "IsTruncated", required = false)
    public boolean isTruncated;

    /**
     * Like the other fields, this is marked optional. The initializer gives an empty list
     * before parsing fills it.
     */
    @ElementList(entry = "Part", inline = true, required = false)
    public List<Part> parts = new ArrayList<>();
}
