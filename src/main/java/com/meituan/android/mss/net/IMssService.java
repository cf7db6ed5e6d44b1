/*
 * Declares the HTTP calls for objects, multipart uploads and buckets. Every method takes the full
 * target URL as @Url, so callers build bucket and object addresses themselves. A multipart upload
 * runs in order: initiate returns an upload ID, uploadPart sends each numbered part under that ID,
 * then complete posts the part list, while listParts and abort act on an upload that is still
 * open. XML bodies map to the model classes.
 */
package com.meituan.android.mss.net;

import com.meituan.android.mss.model.CompleteMultipartUpload;
import com.meituan.android.mss.model.CompleteMultipartUploadResult;
import com.meituan.android.mss.model.CopyObjectResult;
import com.meituan.android.mss.model.InitiateMultipartUploadResult;
import com.meituan.android.mss.model.ListBucketResult;
import com.meituan.android.mss.model.ListPartsResult;
import com.sankuai.meituan.retrofit2.Call;
import com.sankuai.meituan.retrofit2.RequestBody;
import com.sankuai.meituan.retrofit2.ResponseBody;
import com.sankuai.meituan.retrofit2.http.Body;
import com.sankuai.meituan.retrofit2.http.DELETE;
import com.sankuai.meituan.retrofit2.http.GET;
import com.sankuai.meituan.retrofit2.http.HEAD;
import com.sankuai.meituan.retrofit2.http.Header;
import com.sankuai.meituan.retrofit2.http.HeaderMap;
import com.sankuai.meituan.retrofit2.http.Headers;
import com.sankuai.meituan.retrofit2.http.POST;
import com.sankuai.meituan.retrofit2.http.PUT;
import com.sankuai.meituan.retrofit2.http.Query;
import com.sankuai.meituan.retrofit2.http.Streaming;
import com.sankuai.meituan.retrofit2.http.Url;

import java.util.Map;

public interface IMssService {

    /**
     * Reads only an object's headers, asking for identity encoding so that no compressed transfer
     * is negotiated.
     */
    @HEAD
    @Headers("Accept-Encoding: identity")
    Call<Void> headObject(@Url String fileUrl);

    /**
     * Extra headers, such as metadata, go in through the map alongside the raw body.
     */
    @PUT
    Call<Void> putObject(@Url String fileUrl, @Body RequestBody content, @HeaderMap Map<String, String> metaDataMap);

    /**
     * The body is handed back unbuffered, so the caller must read and close it; Range takes a
     * value such as bytes=0-1023 to fetch the first 1024 bytes.
     */
    @Streaming
    @GET
    Call<ResponseBody> getObject(@Url String fileUrl, @Header("Range") String range);

    @Streaming
    @GET
    Call<ResponseBody> getObject(@Url String fileUrl);

    @DELETE
    Call<Void> deleteObject(@Url String fileUrl);

    /**
     * Copies into fileUrl from the source named in x-amz-copy-source; the remaining headers carry
     * the metadata directive and the conditions on the source's ETag and modification time.
     */
    @PUT
    Call<CopyObjectResult> copyObject(@Url String fileUrl,
                                      @Header("x-amz-copy-source") String xAmzCopySource,
                                      @Header("x-amz-metadata-directive") String xAmzMetadataDirective,
                                      @Header("x-amz-copy-source-if-match") String xAmzSourceIfMatch,
                                      @Header("x-amz-copy-source-if-none-match") String xAmzSourceIfNoneMatch,
                                      @Header("x-amz-copy-source-if-unmodified-since") String xAmzSourceIfUnmodifiedSince,
                                      @Header("x-amz-copy-source-if-modified-since") String xAmzSourceIfModifiedSince);

    @POST
    Call<InitiateMultipartUploadResult> initiateMultipartUpload(@Url String bucketUrl, @HeaderMap Map<String, String> metaDataMap);

    /**
     * partNumber is sent as a text query value, e.g. "3", next to the uploadId returned by
     * initiation.
     */
    @PUT
    Call<Void> uploadPart(@Url String bucketUrl, @Query("partNumber") String partNumber, @Query("uploadId") String uploadId, @Body RequestBody partData, @HeaderMap Map<String, String> metaDataMap);

    /**
     * The part list is serialized to XML as the request body.
     */
    @POST
    Call<CompleteMultipartUploadResult> completeMultipartUpload(@Url String bucketUrl, @Query("uploadId") String uploadId, @Body CompleteMultipartUpload completeMultipartUploadRequest);

    @GET
    Call<ListPartsResult> listParts(@Url String bucketUrl, @Query("uploadId") String uploadId);

    @DELETE
    Call<Void> abortMultipartUpload(@Url String fileUrl, @Query("uploadId") String uploadId);

    @PUT
    Call<Void> putBucket(@Url String bucketUrl, @Header("x-amz-acl") String acl);

    /**
     * max-keys is a primitive long, so it is always sent; delimiter, marker and prefix shape one
     * listing page.
     */
    @GET
    Call<ListBucketResult> getBucket(@Url String bucketUrl, @Query("delimiter") String delimiter, @Query("marker") String marker, @Query("max-keys") long maxKeys, @Query("prefix") String prefix);

    @HEAD
    Call<Void> headBucket(@Url String bucketUrl);

    @DELETE
    Call<Void> deleteBucket(@Url String bucketUrl);
}
