/*
 * Upload service subclass that adds nothing and reuses FileUploadService unchanged.
 */
package com.belnotec.ddlearn.ddupload.upload.service;

import com.uc.framework.fileupdown.upload.FileUploadService;

public class UCFileUploadService extends FileUploadService {
}
