/*
 * Hook that receives an upload record and a callback, returns a boolean and may throw any
 * exception.
 */
package com.uc.framework.fileupdown.upload.provider;

import com.uc.framework.fileupdown.upload.FileUploadRecord;
import com.uc.framework.fileupdown.UploadCallback;

/**
 * @Description: 初始化器
 */
public interface Initializer {

    boolean initialize(FileUploadRecord record, UploadCallback callback) throws Exception;
}
