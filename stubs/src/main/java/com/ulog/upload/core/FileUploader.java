package com.ulog.upload.core;

import java.io.File;

/**
 * Stand-in for the log upload SDK's uploader interface: uploads one file, returns the result code
 * (200 = uploaded).
 */
public interface FileUploader {
    int upload(File file);
}
