// Stand-in for the Yoda risk-verification SDK (sign-in/risk service, not rebuilt): where the face page uploads
// its image: an object-storage URL (bucket) and the object's key.
package com.meituan.android.yoda.bean;

public class S3Parameter {
    public String url;
    public String key;
}
