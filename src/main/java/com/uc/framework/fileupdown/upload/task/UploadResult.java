package com.uc.framework.fileupdown.upload.task;

import com.alibaba.sdk.android.oss.model.OSSResult;

/**
 * 一次上传任务的结果；状态与服务端返回的信息都记在 FileUploadRecord 上。
 */
public class UploadResult extends OSSResult {
}
