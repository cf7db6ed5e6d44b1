/*
 * Carries one image URL together with the width and height given for it.
 */
package com.meituan.android.mrn.prefetch.imageprefetch;

import android.support.annotation.Keep;

@Keep
public class ImagePrefetchData {
    public String url;
    public float width;
    public float height;

}
