package com.meituan.msi.pike;

import com.meituan.msi.annotations.MsiSupport;

import java.util.Map;

/**
 * Creates the business's Pike client: its app key and the extra auth fields it hands the server.
 */
@MsiSupport
public class PikeInitParams extends PikeBaseParams {
    public String appKey;
    public Map<String, String> extra;
}
