package com.meituan.msi.pike;

import com.meituan.msi.annotations.MsiSupport;

/**
 * A message the business's client sends up: its text, on an optional topic.
 */
@MsiSupport
public class PikeUploadMessage extends PikeBaseParams {
    public String topic;
    public String message;
}
