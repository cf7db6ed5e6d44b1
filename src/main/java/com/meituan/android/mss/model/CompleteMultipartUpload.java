/*
 * Request body for finishing a multipart upload, where each listed part is written as a Part
 * element directly under the root, with no wrapping list element, because inline is true.
 */
package com.meituan.android.mss.model;

import android.support.annotation.Keep;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "CompleteMultipartUpload", strict = false)
@Keep
public class CompleteMultipartUpload {
    @ElementList(entry = "Part", inline = true)
    public List<Part> parts = new ArrayList<>();
}
