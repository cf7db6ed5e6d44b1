/*
 * Mutable request body: each setter replaces one field without any checks, and fields never set
 * stay null. The image field holds an ImageBody carrying either Base64 content or a URL.
 */
package com.meituan.android.edfu.cardscanner.netservice.entity;

/**
 * The body of api/certification/validate.
 */
public class ImageVerifyRequest {
    private String channel;
    private String projectId;
    private String groupId;
    private String traceId;
    private ImageBody image;
    private String extra;
    private MetaData metaData;

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setProjectId(String projectId) {
        this.projectId = projectId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public void setTraceId(String traceId) {
        this.traceId = traceId;
    }

    public void setImage(ImageBody image) {
        this.image = image;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public void setMetaData(MetaData metaData) {
        this.metaData = metaData;
    }
}
