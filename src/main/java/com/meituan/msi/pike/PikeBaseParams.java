package com.meituan.msi.pike;

import com.meituan.msi.annotations.MsiSupport;

/**
 * The Pike business (its client) a call is about.
 */
@MsiSupport
public class PikeBaseParams {
    public String bizId;
}
