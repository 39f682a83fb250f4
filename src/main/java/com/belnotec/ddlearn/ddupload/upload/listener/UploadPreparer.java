/*
 * Prepares a record before its file is uploaded and returns whether it wrote to the record. It
 * fills in a missing size and missing MD5/SHA-1 digests from the file. Then, only while the record
 * has no upload id, it posts the file's identity, encrypted, to the pre-upload endpoint. A
 * finished reply marks the record Uploaded with its fid and thumbnail. Any other reply fills
 * endpoint, upload id, bucket, object key, task id and callback for a real upload. In both cases
 * the reply's metadata sets acc_range and the part settings, and stat events are logged at each
 * stage.
 */
package com.belnotec.ddlearn.ddupload.upload.listener;

import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Base64;

import com.alibaba.sdk.android.oss.adapter.network.HttpClient;
import com.alibaba.sdk.android.oss.adapter.network.impl.DefaultHttpClient;
import com.alibaba.sdk.android.oss.common.HttpMethod;
import com.alibaba.sdk.android.oss.d;
import com.belnotec.ddlearn.ddupload.UploadApi;
import com.belnotec.ddlearn.ddupload.common.UploadStatsReporter;
import com.uc.framework.fileupdown.ErrorCodeException;
import com.uc.framework.fileupdown.FileDigest;
import com.uc.framework.fileupdown.UploadCallback;
import com.uc.framework.fileupdown.upload.FileUploadRecord;
import com.uc.framework.fileupdown.upload.provider.Initializer;
import com.uc.platform.base.util.EncryptHelper;
import com.uc.platform.sample.base.ut.UtStat;

import java.io.File;

import org.json.JSONObject;

public class UploadPreparer implements Initializer {

    @Override
    public final boolean initialize(
            final FileUploadRecord record, final UploadCallback uploadCallback)
            throws Exception {
        // Returned to the caller, and set whenever this method writes any field of the record.
        boolean changed = false;
        final File file = new File(record.getFilePath());
        long filesize = record.getTotalSize();
        // 文件大小
        if (filesize == 0) {
            filesize = file.length();
            record.setTotalSize(filesize);
            changed = true;
        }
        // 开始上传
        if (record != null) {
            // Sent after the size fix-up, so the logged size is the one stored on the record.
            new UtStat.UtStatBuilder()
                    .useDefaultEventId()
                    .arg1("upload_task_start")
                    .put("record_id", String.valueOf(record.getRecordId()))
                    .put("file_path", String.valueOf(record.getFilePath()))
                    .put("size", String.valueOf(record.getTotalSize()))
                    .put("create_time", String.valueOf(record.getCreateTime()))
                    .put("network_client_type", d.hK().JP.name())
                    .sendLogged(UtStat.defaultLogger);
        }
        // 生成 MD5 和 SHA-1 信息
        String md5 = record.getMD5();
        // A digest is computed only when the record has none, so a record that already carries
        // digests skips reading the file. uploadCallback is passed through to FileDigest with the
        // file.
        if (TextUtils.isEmpty(md5)) {
            SystemClock.uptimeMillis();
            md5 = FileDigest.md5(file, uploadCallback);
            record.setMD5(md5);
            changed = true;
        }
        String sha1 = record.getSHA1();
        if (TextUtils.isEmpty(sha1)) {
            SystemClock.uptimeMillis();
            sha1 = FileDigest.sha1(file, uploadCallback);
            record.setSHA1(sha1);
            changed = true;
        }
        // generate info
        if (record != null) {
            // Logged after both digests are set, so md5 and sha hold the values that will be sent
            // below.
            new UtStat.UtStatBuilder()
                    .useDefaultEventId()
                    .arg1("upload_task_gen_info")
                    .put("record_id", String.valueOf(record.getRecordId()))
                    .put("file_path", String.valueOf(record.getFilePath()))
                    .put("size", String.valueOf(record.getTotalSize()))
                    .put("md5", String.valueOf(record.getMD5()))
                    .put("sha", String.valueOf(record.getSHA1()))
                    .put("create_time", String.valueOf(record.getCreateTime()))
                    .put("network_client_type", d.hK().JP.name())
                    .sendLogged(UtStat.defaultLogger);
        }
        // 请求上传凭证
        if (TextUtils.isEmpty(record.getUploadId())) {
            // A record that already has an upload id skips the request entirely. It keeps its
            // stored endpoint, part settings and acc_range, and changed reflects only the size and
            // digest steps above.
            String url = UploadApi.buildUrl(
                    "https://api.upload-host.example/ddstudy/file/upload/pre?uc_param_str=utpcsnnnvebipfdnprfr");
            //args
            final JSONObject params = new JSONObject();
            params.put("md5", md5);
            params.put("sha1", sha1);
            params.put("size", filesize);
            params.put("pdir_fid", record.getMetaInfo().optString("pdir_fid"));
            params.put("file_name", file.getName());
            // format type
            params.put("format_type", record.getContentType());
            // Both the created and the updated timestamps are sent as the file's last-modified
            // time.
            params.put("l_created_at", file.lastModified());
            params.put("l_updated_at", file.lastModified());

            if (record != null) {
                new UtStat.UtStatBuilder()
                        .useDefaultEventId()
                        .arg1("upload_task_request_info")
                        .put("record_id", String.valueOf(record.getRecordId()))
                        .put("file_path", String.valueOf(record.getFilePath()))
                        .put("size", String.valueOf(record.getTotalSize()))
                        .put("md5", String.valueOf(record.getMD5()))
                        .put("sha", String.valueOf(record.getSHA1()))
                        .put("pdir_fid", record.getMetaInfo().optString("pdir_fid"))
                        .put("format_type", String.valueOf(record.getContentType()))
                        .put("file_name", file.getName())
                        .put("file_modify_time", String.valueOf(file.lastModified()))
                        .put("create_time", String.valueOf(record.getCreateTime()))
                        .put("network_client_type", d.hK().JP.name())
                        .sendLogged(UtStat.defaultLogger);
            }
            // encoded
            byte[] enc = params.toString().getBytes();
            if (enc != null && enc.length > 0) {
                // The JSON bytes are encrypted by EncryptHelper, then Base64-encoded without line
                // breaks, which is the body that the X-U-Content-Encoding header below
                // accompanies.
                enc = EncryptHelper.encrypt(enc);
                enc = Base64.encode(enc, Base64.NO_WRAP);
            } else {
                enc = null;
            }
            final com.alibaba.sdk.android.oss.adapter.network.HttpRequest2 request = new com.alibaba.sdk.android.oss.adapter.network.impl.HttpRequestImpl();
            request.setUrl(url);
            request.setMethod(HttpMethod.POST.name());
            request.addHeader("X-U-Content-Encoding", "wg");
            request.addHeader("X-U-VCODE", String.valueOf(System.currentTimeMillis()));
            request.addHeader("Content-Type", "application/json");
            request.setBytes(enc);

            // send request
            HttpClient client = DefaultHttpClient.create();
            com.alibaba.sdk.android.oss.adapter.network.HttpResponse2 response;
            String resp;
            try {
                response = client.send(request);
                // The response is decrypted before the client is closed, and close runs in finally
                // even when send or decrypt throws.
                resp = UploadApi.decryptResponse(response);
            } finally {
                client.close();
            }
            final int code = response.code();
            // A 400 is accepted along with 200, so its body is decrypted and its code field
            // becomes the thrown error. Any other status throws with the adapter's error code,
            // message and request headers.
            if (code != 200 && code != 400) {
                com.alibaba.sdk.android.oss.adapter.network.HttpResponse2.HttpError error = response.getError();
                throw new ErrorCodeException(code, String.format(
                        "upload info network error: " +
                                "errCode=%d&errMsg=%s&heads=%s",
                        error.errorCode(), error.getMessage(),
                        request.getHeaders().info()
                ));
            }
            // 解析加密数据
            if (TextUtils.isEmpty(resp)) {
                // Empty decrypted text throws with code 0 before any JSON parsing.
                throw new ErrorCodeException(0, "decrypt error");
            }
            JSONObject reader = new JSONObject(resp);

            // 错误逻辑统一处理
            int code0 = reader.getInt("code");
            if (code0 != 0) {
                // A non-zero code in the body is thrown as the error code, together with the
                // server's message.
                throw new ErrorCodeException(code0, reader.optString("message"));
            }
            JSONObject data = reader.getJSONObject("data");
            // getBoolean throws JSONException when finish is missing, so the reply must always
            // carry it.
            boolean finish = data.getBoolean("finish");
            if (finish) {
                // 秒传成功，直接赋值
                String thumbnail = data.optString("thumbnail");
                String fid = data.optString("fid");
                // The server already has this content, so no bytes are uploaded. The record moves
                // straight to Uploaded, and the finish is reported with the returned thumbnail and
                // fid.
                record.getMetaInfo().put("thumbnail", thumbnail);
                record.getMetaInfo().put("fid", fid);
                record.setState(FileUploadRecord.State.Uploaded);
                UploadStatsReporter.reportUploadFinish(record, thumbnail, fid);
            } else {
                // 非秒传，需要继续上传文件
                record.setEndpoint(data.getString("upload_url"));
                record.setUploadId(data.getString("upload_id"));
                final String bucketName = data.getString("bucket");
                record.setBucketName(bucketName);
                record.setObjectKey(data.getString("obj_key"));
                // The task id is stored in the meta info, where UploadAuthFetcher reads it for its
                // auth request.
                record.getMetaInfo().put("task_id", data.getString("task_id"));
                final JSONObject object = data.optJSONObject("callback");
                record.setCallback(object);
                if (record != null) {
                    new UtStat.UtStatBuilder()
                            .useDefaultEventId()
                            .arg1("upload_task_upload_bucket")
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
                            .put("network_client_type", d.hK().JP.name())
                            .put("end_point", record.getEndpoint())
                            .put("object_key", record.getObjectKey())
                            .sendLogged(UtStat.defaultLogger);
                }
            }
            // metadata is required in both branches. acc1 and acc2 are each Base64-decoded and
            // joined with a hyphen, so decoded "x" and "y" give "x-y". If both are missing, they
            // decode to empty strings and acc_range becomes "-".
            JSONObject metadata = reader.getJSONObject("metadata");
            String acc1 = metadata.optString("acc1");
            acc1 = new String(Base64.decode(acc1.getBytes(), Base64.NO_WRAP));
            String acc2 = metadata.optString("acc2");
            acc2 = new String(Base64.decode(acc2.getBytes(), Base64.NO_WRAP));
            record.getMetaInfo().put("acc_range", acc1 + "-" + acc2);
            // 分片上传信息
            record.setPartSize(metadata.optLong("part_size", -1));
            record.setPartThread(metadata.optInt("part_thread", -1));
            // Reaching here means the request ran and the record was written, so changed is always
            // true on this path.
            changed = true;
        }
        return changed;
    }
}
