/*
 * Handles the processing-stage callbacks of file upload records: progress, cancel, abort, failure,
 * success, completion and state changes. Progress callbacks add the elapsed time between calls to
 * each record's total time. They keep a per-record map of last-seen timestamps, which cancel,
 * failure, completion and pause clear. Most callbacks send a UtStat event or report through
 * UploadStatsReporter. When a record has an upload id, onSuccess posts a finish request to the
 * upload server and stores the returned fid and thumbnail in the record's meta info. It throws
 * ErrorCodeException on any unaccepted response.
 */
package com.belnotec.ddlearn.ddupload.upload.listener;

import android.os.SystemClock;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alibaba.sdk.android.oss.adapter.network.HttpClient;
import com.alibaba.sdk.android.oss.adapter.network.impl.DefaultHttpClient;
import com.alibaba.sdk.android.oss.common.HttpMethod;
import com.belnotec.ddlearn.ddupload.UploadApi;
import com.belnotec.ddlearn.ddupload.common.UploadStatsReporter;
import com.uc.framework.fileupdown.ErrorCodeException;
import com.uc.framework.fileupdown.upload.FileUploadRecord;
import com.uc.framework.fileupdown.upload.provider.UploadProcessor;
import com.uc.platform.sample.base.ut.UtStat;

import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class UploadTaskListener implements UploadProcessor {

    /**
     * Last progress timestamp per record id, in SystemClock.uptimeMillis units; all reads and
     * writes lock on the map itself.
     */
    private final HashMap<String, Long> recordStartTimes = new HashMap<>();

    @Override
    public final void onProgress(FileUploadRecord record, long currentSize, long totalSize) {
        new StringBuilder("onProgress: record=").append(record).append("\ncurrentSize=").append(currentSize)
                .append(", totalSize=").append(totalSize);
        // Each progress call adds the time since the previous call for the same record, then
        // resets the mark; for example, calls at 1000 and 1400 ms add 400 ms. The first call after
        // a clear only sets the mark.
        synchronized (recordStartTimes) {
            Long value = recordStartTimes.get(record.getRecordId());
            // uptimeMillis is monotonic and unaffected by wall-clock changes, so the difference
            // added to the total time cannot go negative.
            long now = SystemClock.uptimeMillis();
            if (value != null && value > 0) {
                record.appendTotalTime(now - value);
            }
            recordStartTimes.put(record.getRecordId(), now);
        }

        if (record != null) {
            new UtStat.UtStatBuilder()
                    .useDefaultEventId()
                    .arg1("upload_task_upload_progress")
                    .put("record_id", String.valueOf(record.getRecordId()))
                    .put("file_path", String.valueOf(record.getFilePath()))
                    .put("size", String.valueOf(record.getTotalSize()))
                    .put("md5", String.valueOf(record.getMD5()))
                    .put("sha", String.valueOf(record.getSHA1()))
                    .put("pdir_fid", record.getMetaInfo().optString("pdir_fid"))
                    .put("format_type", String.valueOf(record.getContentType()))
                    .put("create_time", String.valueOf(record.getCreateTime()))
                    .put("bucket_time", String.valueOf(System.currentTimeMillis()))
                    .put("upload_id", String.valueOf(record.getUploadId()))
                    .put("task_id", record.getMetaInfo().optString("task_id"))
                    .put("bucket_name", record.getBucketName())
                    .put("progress", String.valueOf(totalSize == 0 ? 0 : (int) (currentSize * 100.f / totalSize)))
                    .put("network_client_type", com.alibaba.sdk.android.oss.d.hK().JP.name())
                    .sendLogged(UtStat.defaultLogger);
        }
    }

    @Override
    public final void onCancel(FileUploadRecord record) {
        new StringBuilder("onCancel: record=").append(record);
        // Drops the timing mark, so a later progress call starts a fresh interval instead of
        // counting the time since cancellation.
        clearRecordStart(record);
        if (record != null) {
            new UtStat.UtStatBuilder()
                    .useDefaultEventId()
                    .arg1("upload_task_upload_cancel")
                    .put("record_id", String.valueOf(record.getRecordId()))
                    .put("file_path", String.valueOf(record.getFilePath()))
                    .put("size", String.valueOf(record.getTotalSize()))
                    .put("md5", String.valueOf(record.getMD5()))
                    .put("sha", String.valueOf(record.getSHA1()))
                    .put("pdir_fid", record.getMetaInfo().optString("pdir_fid"))
                    .put("format_type", String.valueOf(record.getContentType()))
                    .put("create_time", String.valueOf(record.getCreateTime()))
                    .put("bucket_time", String.valueOf(System.currentTimeMillis()))
                    .put("upload_id", String.valueOf(record.getUploadId()))
                    .put("task_id", record.getMetaInfo().optString("task_id"))
                    .put("bucket_name", record.getBucketName())
                    .put("network_client_type", com.alibaba.sdk.android.oss.d.hK().JP.name())
                    .sendLogged(UtStat.defaultLogger);
        }
    }

    @Override
    public final void onAbort(List<FileUploadRecord> records, DeleteCallback callback) {
        new StringBuilder("onAbort: records=").append(records);
        // A null or empty list does nothing: the delete callback is not run and no abort is
        // reported. Otherwise the callback runs before the report.
        if (records != null && !records.isEmpty()) {
            callback.execute();
            UploadStatsReporter.reportUploadAbort(records);
        }
    }

    @Override
    public final void onFailure(FileUploadRecord record, int errCode, String errMsg) {
        new StringBuilder("onFailure: record=").append(record).append("\n, errCode=").append(errCode)
                .append("\n, errMsg=").append(errMsg);
        // The leading 0 marks a failed result (onComplete passes 1). Only the bytes uploaded so
        // far and the time accumulated so far are reported.
        UploadStatsReporter.reportUploadResult(0,
                errCode,
                errMsg,
                record.getFilePath(),
                record.getContentType(),
                record.getMetaInfoItem("fid"),
                record.getUploadedSize(),
                record.getTotalTime());
        clearRecordStart(record);
    }

    @Override
    public final void onSuccess(FileUploadRecord record) throws Exception {
        new StringBuilder("onSuccess: record=").append(record);
        // Records with no upload id skip the finish request and return normally.
        if (!TextUtils.isEmpty(record.getUploadId())) {
            String url = UploadApi.buildUrl(
                    "https://api.upload-service.example/ddstudy/file/upload/finish?uc_param_str=utpcsnnnvebipfdnprfr");
            JSONObject params = new JSONObject();
            params.put("task_id", record.getMetaInfo().optString("task_id"));
            params.put("obj_key", record.getObjectKey());
            new StringBuilder("upload finish request:").append(url).append("\n").append(params.toString());

            com.alibaba.sdk.android.oss.adapter.network.HttpRequest2 request = new com.alibaba.sdk.android.oss.adapter.network.impl.HttpRequestImpl();
            request.setUrl(url);
            request.setMethod(HttpMethod.POST.name());
            request.addHeader("X-U-VCODE", String.valueOf(System.currentTimeMillis()));
            request.addHeader("Content-Type", "application/json");
            request.setBytes(params.toString().getBytes());
            HttpClient client = DefaultHttpClient.create();
            com.alibaba.sdk.android.oss.adapter.network.HttpResponse2 response;
            String body;
            // The client is closed in finally even if send or decryption throws. The body is
            // decrypted before the status code is checked.
            try {
                response = client.send(request);
                body = UploadApi.decryptResponse(response);
            } finally {
                client.close();
            }

            int code = response.code();
            // Only HTTP 200 is accepted. The decrypted body must then be non-empty JSON whose code
            // is 0; any other code is thrown with the server's message. A missing fid or thumbnail
            // in data becomes an empty string through optString.
            if (code == HttpURLConnection.HTTP_OK) {
                String fid = "";
                String thumbnailId = "";
                if (!TextUtils.isEmpty(body)) {
                    JSONObject pack = new JSONObject(body);
                    int status = pack.getInt("code");
                    String info = pack.optString("message");
                    if (status != 0) {
                        throw new ErrorCodeException(status, info);
                    } else {
                        JSONObject data = pack.getJSONObject("data");
                        fid = data.optString("fid");
                        thumbnailId = data.optString("thumbnail");
                    }
                } else {
                    // An empty decrypted body is reported with error code 0.
                    throw new ErrorCodeException(0, "process decrypt error");
                }

                // Stored in the record's meta info, so the record carries the server's file id and
                // thumbnail past this callback.
                record.getMetaInfo().put("fid", fid);
                record.getMetaInfo().put("thumbnail", thumbnailId);

                UploadStatsReporter.reportUploadFinish(record, thumbnailId, fid);
            } else {
                com.alibaba.sdk.android.oss.adapter.network.HttpResponse2.HttpError error = response.getError();
                // For a non-200 response the HTTP status becomes the exception code. The message
                // adds the client's error code and message and the request headers.
                String errMsg = String.format("process network error: errCode=%d&errMsg=%s&heads=%s", error.errorCode(), error.getMessage(), request.getHeaders().info());
                throw new ErrorCodeException(code, errMsg);
            }
        }
    }

    @Override
    public final void onComplete(@NonNull FileUploadRecord record) {
        // 1 marks success, and -1 with a null message stands for no error. The full total size is
        // reported as uploaded, along with the accumulated time.
        UploadStatsReporter.reportUploadResult(1,
                -1,
                null,
                record.getFilePath(),
                record.getContentType(),
                record.getMetaInfoItem("fid"),
                record.getTotalSize(),
                record.getTotalTime());
        clearRecordStart(record);
    }

    @Override
    public final void onStateUpdate(FileUploadRecord record) {
        new StringBuilder("onStateUpdate: record=").append(record);
        // Only the Pause state clears the timing mark, so the paused interval is not counted when
        // progress resumes; other states leave the mark in place.
        if (record.getState() == FileUploadRecord.State.Pause) {
            clearRecordStart(record);
        }
    }

    /**
     * Removing an id with no mark is a no-op; the next onProgress for that record only sets a new
     * mark.
     */
    private synchronized void clearRecordStart(FileUploadRecord record) {
        synchronized (recordStartTimes) {
            recordStartTimes.remove(record.getRecordId());
        }
    }
}
