package com.meituan.msi.pike;

import com.meituan.msi.annotations.MsiSupport;

/**
 * A tag (topic) the business's client binds or unbinds.
 */
@MsiSupport
public class PikeTagParam extends PikeBaseParams {
    public String tag;
}
