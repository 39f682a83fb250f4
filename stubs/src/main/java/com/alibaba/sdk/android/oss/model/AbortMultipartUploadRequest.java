package com.alibaba.sdk.android.oss.model;

/**
 * Stand-in for the OSS SDK's request that aborts a multipart upload on the server.
 */
public class AbortMultipartUploadRequest extends OSSRequest {
    public final String bucketName;
    public final String objectKey;
    public final String uploadId;

    public AbortMultipartUploadRequest(String bucketName, String objectKey, String uploadId) {
        this.bucketName = bucketName;
        this.objectKey = objectKey;
        this.uploadId = uploadId;
    }
}
