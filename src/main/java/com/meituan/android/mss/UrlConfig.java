/*
 * Holds service addresses and the string constants for HTTP headers, S3-style x-amz headers and
 * canned ACLs. baseUrl is the only mutable field; MssClient.setBaseUrl writes it only after
 * checking that the address is http or https.
 */
package com.meituan.android.mss;

/**
 * 服务地址与请求头常量
 */
public class UrlConfig {

    public static final String S3PLUS_URL = "https://storage.example";
    public static final String S3PLUS_CORP_URL = "http://storage-corp.example";
    /**
     * Empty until MssClient.setBaseUrl stores an address that passed its check; the field is
     * static, so the address is shared process-wide.
     */
    public static String baseUrl = "";
    public static final String EXTRA_UPLOADER_TEST_URL = "http://extra-uploader.test.example/extrastorage";
    public static final String UPLOADER_TEST_URL = "http://uploader.test.example/storage/upload";
    public static final String PIC_UP_URL = "https://image-upload.example/extrastorage";
    public static final String PIC_UP_NEW_URL = "https://image-upload.example/extrastorage/new";

    /**
     * Standard HTTP header names used when building and signing requests.
     */
    public static final class HttpHeaders {
        public static final String DATE = "Date";
        public static final String TIME = "Time";
        public static final String HOST = "Host";
        public static final String CONTENT_TYPE = "Content-Type";
        public static final String RANGE = "Range";
        public static final String CONTENT_MD5 = "Content-MD5";
        public static final String CONTENT_RANGE = "Content-Range";
        public static final String AUTHORIZATION = "Authorization";
    }

    /**
     * S3-style extension headers for security tokens, ACLs and conditional copy.
     */
    public static final class AmzHeaders {
        public static final String SECURITY_TOKEN = "x-amz-security-token";
        public static final String ACL = "x-amz-acl";
        public static final String COPY_SOURCE = "x-amz-copy-source";
        public static final String METADATA_DIRECTIVE = "x-amz-metadata-directive";
        public static final String COPY_SOURCE_IF_MATCH = "x-amz-copy-source-if-match";
        public static final String COPY_SOURCE_IF_NONE_MATCH = "x-amz-copy-source-if-none-match";
        public static final String COPY_SOURCE_IF_UNMODIFIED_SINCE = "x-amz-copy-source-if-unmodified-since";
        public static final String COPY_SOURCE_IF_MODIFIED_SINCE = "x-amz-copy-source-if-modified-since";
    }

    /**
     * MssClient.putBucket2 accepts only these two exact strings and rejects any other acl before a
     * request is sent.
     */
    public static final class CannedAcl {
        public static final String PRIVATE = "private";
        public static final String PUBLIC_READ = "public-read";
    }
}
