/*
 * Produces a signature string for the given content on behalf of an upload record.
 */
package com.uc.framework.fileupdown.upload.provider;

import com.uc.framework.fileupdown.upload.FileUploadRecord;

/**
 * @Description: 权限凭证
 */
public interface SignatureProvider {

    String sign(FileUploadRecord record, String content) throws Exception;
}
