/*
 * Fetches an upload authorization key for a record. It posts the record's task_id and the given
 * authMeta as JSON to the auth endpoint built by UploadApi.buildUrl and logs a stat event. It
 * returns data.auth_key from the decrypted response. A non-200 status, an empty decrypted body, or
 * a non-zero code field each raise ErrorCodeException carrying the matching code.
 */
package com.belnotec.ddlearn.ddupload.upload.listener;

import android.text.TextUtils;

import com.alibaba.sdk.android.oss.adapter.network.HttpClient;
import com.alibaba.sdk.android.oss.adapter.network.impl.DefaultHttpClient;
import com.alibaba.sdk.android.oss.common.HttpMethod;
import com.alibaba.sdk.android.oss.d;
import com.belnotec.ddlearn.ddupload.UploadApi;
import com.uc.framework.fileupdown.ErrorCodeException;
import com.uc.framework.fileupdown.upload.FileUploadRecord;
import com.uc.framework.fileupdown.upload.provider.SignatureProvider;
import com.uc.platform.sample.base.ut.UtStat;

import org.json.JSONObject;

public class UploadAuthFetcher implements SignatureProvider {

    @Override
    public final String sign(
            final FileUploadRecord record, final String authMeta)
            throws Exception {
        String url = UploadApi.buildUrl(
                "https://api.upload-host.example/ddstudy/file/upload/auth?uc_param_str=utpcsnnnvebipfdnprfr");
        // args
        final JSONObject params = new JSONObject();
        // task_id is the value UploadPreparer stores in the meta info for a non-instant upload.
        // When it is absent, optString sends an empty string.
        final String taskId = record.getMetaInfo().optString("task_id");
        params.put("task_id", taskId);
        params.put("auth_meta", authMeta);

        if (record != null) {
            new UtStat.UtStatBuilder()
                    .useDefaultEventId()
                    .arg1("upload_task_upload_auth_request")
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
                    .put("task_id", taskId)
                    .put("bucket_name", record.getBucketName())
                    .put("network_client_type", d.hK().JP.name())
                    .sendLogged(UtStat.defaultLogger);
        }

        final com.alibaba.sdk.android.oss.adapter.network.HttpRequest2 request = new com.alibaba.sdk.android.oss.adapter.network.impl.HttpRequestImpl();
        request.setUrl(url);
        request.setMethod(HttpMethod.POST.name());
        // Each request carries the current wall-clock milliseconds in this header.
        request.addHeader("X-U-VCODE", String.valueOf(System.currentTimeMillis()));
        request.addHeader("Content-Type", "application/json");
        // The body is the plain JSON in the platform default charset. Unlike the prepare request,
        // it is not encrypted and has no X-U-Content-Encoding header.
        request.setBytes(params.toString().getBytes());

        // send request
        HttpClient client = DefaultHttpClient.create();
        com.alibaba.sdk.android.oss.adapter.network.HttpResponse2 response;
        String resp;
        // The response is decrypted before the client is closed. close runs in finally even when
        // send or decrypt throws, and that exception then reaches the caller without any status
        // check.
        try {
            response = client.send(request);
            resp = UploadApi.decryptResponse(response);
        } finally {
            client.close();
        }
        final int code = response.code();
        // Any status other than 200, including 400, fails here. The message carries the adapter's
        // error code, its message and the request headers.
        if (code != 200) {
            com.alibaba.sdk.android.oss.adapter.network.HttpResponse2.HttpError error = response.getError();
            throw new ErrorCodeException(code, String.format(
                    "auth network error: " +
                            "errCode=%d&errMsg=%s&heads=%s",
                    error.errorCode(), error.getMessage(),
                    request.getHeaders().info()
            ));
        }
        // 解析加密数据
        if (TextUtils.isEmpty(resp)) {
            // Empty decrypted text is mapped to error code 0 before any JSON parsing.
            throw new ErrorCodeException(0, "auth decrypt error");
        }
        JSONObject reader = new JSONObject(resp);
        // getInt, getJSONObject and getString throw JSONException when a field is missing, and the
        // exception passes to the caller through the declared throws Exception.
        int resultCode = reader.getInt("code");
        if (resultCode != 0) {
            throw new ErrorCodeException(resultCode, reader.optString("message"));
        }
        JSONObject data = reader.getJSONObject("data");
        return data.getString("auth_key");
    }
}
