/*
 * Sends one stats event per call through UtStat, using the default event id and an arg1 label for
 * the stage: task creation, upload result, upload finished, task abort, or callback to the web
 * page. Values are put as strings, and String.valueOf turns a null argument into the text "null".
 * Every event also carries network_client_type from d.hK().JP. The record-based methods read
 * pdir_fid and task_id from the record's meta info. For records made by createUpload, that meta
 * info is the caller's data entry without file_path, plus pdir_fid "0".
 */
package com.belnotec.ddlearn.ddupload.common;

import com.alibaba.sdk.android.oss.d;
import com.uc.framework.fileupdown.upload.FileUploadRecord;
import com.uc.platform.sample.base.ut.UtStat;

import java.util.List;

/**
 * Description: <文件上传打点工具类>
 */
public final class UploadStatsReporter {

    /**
     * 创建上传任务打点
     *
     * @param success  0/1，任务推入队列是否成功
     * @param failCode 失败返回错误码
     * @param failMsg  失败类型
     * @param filePath 创建上传任务的文件路径
     */
    static void reportCreateUpload(int success, int failCode, String failMsg, String filePath) {
        // Called by createUpload with success 1 and fail code -1 for a created task, or success 0
        // with -10001 or -10002 when the file is rejected. The failMsg passed there is null and is
        // sent as "null".
        new UtStat.UtStatBuilder()
                .useDefaultEventId()
                .arg1("create_upload_task")
                .put("success", String.valueOf(success))
                .put("fail_code", String.valueOf(failCode))
                .put("fail_msg", String.valueOf(failMsg))
                .put("file_path", String.valueOf(filePath))
                .put("network_client_type", d.hK().JP.name())
                .sendLogged(UtStat.defaultLogger);
    }

    /**
     * 文件上传结果打点
     *
     * @param success  0/1，上传结果
     * @param failCode 失败返回错误码
     * @param failMsg  失败类型
     * @param filePath 创建上传任务的文件路径
     * @param fileType 文件后缀
     * @param fid      文件 fid
     * @param size     文件大小（bytes）
     */
    public static void reportUploadResult(int success, int failCode, String failMsg, String filePath,
                                          String fileType, String fid, long size, long upTimes) {
        // Every numeric argument, including size in bytes and upTimes, is converted with
        // String.valueOf; a null fid or fileType is sent as "null".
        new UtStat.UtStatBuilder()
                .useDefaultEventId()
                .arg1("upload_task_result")
                .put("success", String.valueOf(success))
                .put("fail_code", String.valueOf(failCode))
                .put("fail_msg", String.valueOf(failMsg))
                .put("file_path", String.valueOf(filePath))
                .put("file_type", String.valueOf(fileType))
                .put("fid", String.valueOf(fid))
                .put("size", String.valueOf(size))
                .put("up_times", String.valueOf(upTimes))
                .put("network_client_type", d.hK().JP.name())
                .sendLogged(UtStat.defaultLogger);
    }

    /**
     * 文件上传完成后打点
     */
    public static void reportUploadFinish(FileUploadRecord record, String thumbnail, String fid) {
        // A null record sends nothing. getMetaInfo must return an object, because optString is
        // called on it directly.
        if(record != null) {
            new UtStat.UtStatBuilder()
                    .useDefaultEventId()
                    .arg1("upload_task_upload_finish")
                    .put("record_id", String.valueOf(record.getRecordId()))
                    .put("file_path", String.valueOf(record.getFilePath()))
                    .put("size", String.valueOf(record.getTotalSize()))   //文件大小(long)
                    .put("md5", String.valueOf(record.getMD5()))       //文件md5(string)
                    .put("sha", String.valueOf(record.getSHA1()))      //文件sha1(string)
                    .put("pdir_fid", record.getMetaInfo().optString("pdir_fid"))
                    .put("format_type", String.valueOf(record.getContentType()))  //文件后缀
                    .put("create_time", String.valueOf(record.getCreateTime()))       //任务创建时间
                    .put("task_id", record.getMetaInfo().optString("task_id"))
                    .put("fid", fid)
                    .put("thumbnail", thumbnail)
                    .put("complete_time", String.valueOf(System.currentTimeMillis()))  // 任务完成时间
                    .put("network_client_type", d.hK().JP.name())
                    .sendLogged(UtStat.defaultLogger);
        }
    }

    /**
     * 文件上传任务丢弃后的打点
     */
    public static void reportUploadAbort(List<FileUploadRecord> abort) {
        // A null or empty list sends nothing; otherwise one abort event is sent per record, in
        // list order.
        if (abort != null && !abort.isEmpty()) {
            for (int i = 0; i < abort.size(); i++) {
                FileUploadRecord record = abort.get(i);
                new UtStat.UtStatBuilder()
                        .useDefaultEventId()
                        .arg1("upload_task_upload_abort")
                        .put("record_id", String.valueOf(record.getRecordId()))
                        .put("file_path", String.valueOf(record.getFilePath()))
                        .put("size", String.valueOf(record.getTotalSize()))   //文件大小(long)
                        .put("md5", String.valueOf(record.getMD5()))       //文件md5(string)
                        .put("sha", String.valueOf(record.getSHA1()))      //文件sha1(string)
                        .put("pdir_fid", record.getMetaInfo().optString("pdir_fid"))
                        .put("format_type", String.valueOf(record.getContentType()))  //文件后缀
                        .put("create_time", String.valueOf(record.getCreateTime()))       //任务创建时间
                        .put("bucket_time", String.valueOf(System.currentTimeMillis()))       // 过桶时间
                        .put("upload_id", String.valueOf(record.getUploadId()))
                        .put("task_id", record.getMetaInfo().optString("task_id"))
                        .put("bucket_name", record.getBucketName())
                        .put("network_client_type", d.hK().JP.name())
                        .sendLogged(UtStat.defaultLogger);
            }
        }
    }

    /**
     * 回调给业务打点
     *
     * @param success 业务方回调是否成功
     * @param record  FileUploadRecord
     */
    public static void reportCallbackWeb(boolean success, FileUploadRecord record,
                                         int failCode, String failMsg) {
        // A null record sends nothing. Unlike reportUploadFinish, fid here is read from the
        // record's meta info rather than taken as an argument.
        if (record != null) {
            new UtStat.UtStatBuilder()
                    .useDefaultEventId()
                    .arg1("upload_task_callback_web")
                    .put("record_id", String.valueOf(record.getRecordId()))
                    .put("file_path", String.valueOf(record.getFilePath()))
                    .put("size", String.valueOf(record.getTotalSize()))   //文件大小(long)
                    .put("md5", String.valueOf(record.getMD5()))       //文件md5(string)
                    .put("sha", String.valueOf(record.getSHA1()))      //文件sha1(string)
                    .put("pdir_fid", record.getMetaInfo().optString("pdir_fid"))
                    .put("fid", record.getMetaInfo().optString("fid"))
                    .put("format_type", String.valueOf(record.getContentType()))  //文件后缀
                    .put("create_time", String.valueOf(record.getCreateTime()))       //任务创建时间
                    .put("bucket_time", String.valueOf(System.currentTimeMillis()))       // 过桶时间
                    .put("upload_id", String.valueOf(record.getUploadId()))
                    .put("task_id", record.getMetaInfo().optString("task_id"))
                    .put("bucket_name", record.getBucketName())
                    .put("success", String.valueOf(success ? 1 : 0))
                    .put("fail_code", String.valueOf(failCode))
                    .put("fail_msg", String.valueOf(failMsg))
                    .put("network_client_type", d.hK().JP.name())
                    .sendLogged(UtStat.defaultLogger);
        }
    }
}
