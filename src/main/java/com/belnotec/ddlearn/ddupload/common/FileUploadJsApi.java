/*
 * Bridges two JavaScript calls to an upload service: one creates upload tasks for local files, the
 * other resumes, pauses or deletes one task by record id. invoke sets up the upload module, then
 * registers a callback on the shared connector, and the chosen handler runs once the connector
 * passes in the service. The answer reaches JavaScript through the JsCallback, not through the
 * return value. Both handlers use the fixed group "DDLEARN" for every service call, log stats, and
 * turn any caught exception into the shared unknown-error result.
 */
package com.belnotec.ddlearn.ddupload.common;

import android.os.RemoteException;
import android.os.SystemClock;
import android.text.TextUtils;

import com.alibaba.sdk.android.oss.d;
import com.belnotec.ddlearn.ddupload.upload.UploadModule;
import com.belnotec.ddlearn.ddupload.upload.WeexUploadListener;
import com.belnotec.ddlearn.ddupload.upload.UploadServiceConnector;
import com.belnotec.ddlearn.ddupload.upload.UploadServiceConnector.ServiceReadyCallback;
import com.uc.base.jssdk.JSApiResult;
import com.uc.base.jssdk.JsCallback;
import com.uc.base.jssdk.JsSdkManager;
import com.uc.base.jssdk.api.JsApiHandler;
import com.uc.framework.fileupdown.upload.FileUploadRecord;
import com.uc.framework.fileupdown.upload.IFileUploadService;
import com.uc.platform.sample.base.ut.UtStat;
import com.ucweb.common.util.CommonUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * ddfileupload 上传相关的 js api 处理
 */
public final class FileUploadJsApi implements JsApiHandler {
    /**
     * Shared result instance with an empty message, sent whenever params are null, missing
     * required keys, or carry an unrecognised action.
     */
    private static final JSApiResult invalidParamResult =
            new JSApiResult(JSApiResult.JsResultStatus.INVALID_PARAM, "");

    /**
     * Shared result sent from both handlers' catch blocks when any step throws.
     */
    private static final JSApiResult unknownErrorResult =
            new JSApiResult(JSApiResult.JsResultStatus.UNKNOWN_ERROR, "");


    /**
     * Dispatches on callbackId, not on action, and an id that matches neither string does nothing.
     * The returned empty string is never the JavaScript answer; that comes later through callback.
     */
    @Override
    public final String invoke(final String callbackId, final JSONObject params, String action,
                               final JsCallback callback) {
        // Runs on every call, before the service is requested, so the module is initialised before
        // any task is queued.
        UploadModule.init(CommonUtil.getApplicationContext());
        // 创建上传任务
        if ("ddfileupload.createUpload".equals(callbackId)) {
            // params and callback are captured by the anonymous callback and used only when the
            // connector calls onServiceReady with the service.
            UploadServiceConnector.SingletonHolder.getInstance().addCallback(
                    new ServiceReadyCallback() {
                        @Override
                        public void onServiceReady(IFileUploadService service) {
                            createUpload(service, params, callback);
                        }
                    });
        }
        // 上传任务控制
        else if ("ddfileupload.handleUpload".equals(callbackId)) {
            UploadServiceConnector.SingletonHolder.getInstance().addCallback(
                    new ServiceReadyCallback() {
                        @Override
                        public void onServiceReady(IFileUploadService service) {
                            handleUpload(service, params, callback);
                        }
                    });
        }

        return "";
    }

    /**
     * 处理上传任务创建请求.
     *
     * 回传 js 数据：
     * data: {
     *      "data": [{
     *      "file_path": "/test2.png",
     *      "record_id": "xxx"
     * }]}
     * 文件不存在或为空时，对应项带有 "fail_code"
     *
     * @param params 业务方传入的参数
     * @param cb   回调句柄，通知 js 业务
     */
    public static void createUpload(final IFileUploadService service, final JSONObject params, final JsCallback cb) {

        JSONObject jsResult = null;
        if (params == null) {
            cb.onResult(invalidParamResult);
            return;
        }

        // Each array element must be an object with a string file_path. If getJSONObject or
        // getString throws, the whole batch answers unknown-error, even if tasks for earlier
        // entries were already created.
        JSONArray uploadsDataArray = params.optJSONArray("data");
        if (uploadsDataArray == null || uploadsDataArray.length() == 0) {
            cb.onResult(invalidParamResult);
            return;
        }

        final String groupId = "DDLEARN";
        // 如果未设置 group id
        if (TextUtils.isEmpty(groupId)) {
            cb.onResult(unknownErrorResult);
            return;
        }

        try {
            JSONArray results = new JSONArray();
            for (int i = 0; i < uploadsDataArray.length(); i++) {
                JSONObject uploadData = uploadsDataArray.getJSONObject(i);
                String filePath = uploadData.getString("file_path");
                // Works on a copy, so removing file_path and adding pdir_fid leave the caller's
                // entry untouched; this copy becomes the record's meta info.
                JSONObject jsonObj = new JSONObject(uploadData.toString());
                jsonObj.remove("file_path");

                File file = new File(filePath);
                JSONObject result;
                // For example, a path to a directory fails isFile and gets -10001, and an existing
                // 0-byte file gets -10002. The failure item echoes every input field plus
                // fail_code, so results keep one item per input entry, in input order.
                if (!file.isFile() || file.length() <= 0) {
                    // 不为文件或者文件为空
                    result = new JSONObject(uploadData.toString());
                    if (!file.isFile()) {
                        result.put("fail_code", -10001);
                    } else if (file.length() <= 0) {
                        result.put("fail_code", -10002);
                    }
                    result.put("file_path", filePath);
                    results.put(result);

                    // A failed entry is logged with success 0 and its fail code, and no task is
                    // created.
                    UploadStatsReporter.reportCreateUpload(0, result.getInt("fail_code"), null, filePath);
                    continue;
                }
                FileUploadRecord record = new FileUploadRecord();
                record.setFilePath(filePath);

                //云端文件夹;
                jsonObj.put("pdir_fid", "0");
                // 将业务传入的 索引信息 tag 信息设置进 record
                record.setMetaInfo(jsonObj);

                // A one-element list per file means createTasks is called once for each valid
                // file.
                List<FileUploadRecord> uploadRecords = new ArrayList<FileUploadRecord>();
                uploadRecords.add(record);
                // 将新的上传任务传入 service
                service.createTasks("DDLEARN", uploadRecords);

                result = new JSONObject();
                result.put("file_path", filePath);
                // This record_id is the value handleUpload later expects in its own record_id
                // parameter.
                result.put("record_id", record.getRecordId());
                results.put(result);

                // 打点
                UploadStatsReporter.reportCreateUpload(1, -1, null, filePath);
            }
            SystemClock.uptimeMillis();
            jsResult = new JSONObject();
            jsResult.put("data", results);
            // Reached only when no entry threw, so data holds one success or failure item per
            // input entry.
            cb.onResult(new JSApiResult(JSApiResult.JsResultStatus.OK, jsResult));
        } catch (Exception e) {
            e.printStackTrace();
            cb.onResult(unknownErrorResult);
        }
    }

    /**
     * 处理上传任务控制请求.
     *
     * 参数：
     * {
     *   "record_id": 123,
     *   "action": "delete|pause|resume"
     * }
     *
     * 可能出错的情况：
     * 1、当前 record_id 未能找到其对应 upload record
     * 2、action 不是 resume、pause 或 delete
     *
     * @param params 业务方传入的参数
     * @param callback 回调句柄，通知 web 业务
     */
    public static void handleUpload(final IFileUploadService service, final JSONObject params, final JsCallback callback) {
        if (params == null) {
            callback.onResult(invalidParamResult);
            return;
        }

        // record_id 参数表示当前需要做操作的上传任务
        String recordId = params.optString("record_id");
        String action = params.optString("action");
        if (TextUtils.isEmpty(recordId) || TextUtils.isEmpty(action)) {
            callback.onResult(invalidParamResult);
            return;
        }
        JSONObject jsResult = null;
        try {
            // An unknown record id answers OK with result 0 and fail_code -10003. The action is
            // not checked on this path, so any action string gets that answer.
            if (service.hasRecord("DDLEARN", recordId)) {
                // 拥有该 record id
                if ("resume".equals(action)) {
                    service.resumeTask("DDLEARN", recordId);
                    // resume and pause answer with the record's JSON read after the state change.
                    // delete answers with an object that holds only result.
                    jsResult = WeexUploadListener.toJson(service.getRecord("DDLEARN", recordId));
                } else if ("pause".equals(action)) {
                    service.pauseTask("DDLEARN", recordId);
                    jsResult = WeexUploadListener.toJson(service.getRecord("DDLEARN", recordId));
                } else if ("delete".equals(action)) {
                    service.deleteTask("DDLEARN", recordId);
                    jsResult = new JSONObject();
                } else {
                    // 出错
                    callback.onResult(invalidParamResult);
                    return;
                }
                jsResult.put("result", 1);
            } else {
                // 不拥有该 record id
                jsResult = new JSONObject();
                jsResult.put("result", 0);
                jsResult.put("fail_code", -10003);
            }

            // Reads the reply back as the string "1" or "0" for the stats event.
            String result = jsResult.optString("result");
            UtStat.UtStatBuilder utStatBuilder = new UtStat.UtStatBuilder()
                    .useDefaultEventId()
                    .arg1("upload_handle_task")
                    .put("record_id", recordId)
                    .put("action", action)
                    .put("result", result)
                    .put("network_client_type", d.hK().JP.name());
            // Stats are sent before the JavaScript answer. If logging throws, the catch answers
            // unknown-error instead of OK.
            utStatBuilder.sendLogged(UtStat.defaultLogger);
            callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.OK, jsResult));
        } catch (Exception e) {
            e.printStackTrace();
            callback.onResult(unknownErrorResult);
        }
    }

    @Override
    public final boolean hasApi(String name) {
        return false;
    }

    @Override
    public final boolean check(String groupName, String groupVersion, String key) {
        // Prepares the JS SDK manager and returns true for any group, version and key.
        JsSdkManager.INSTANCE.prepare();
        return true;
    }
}
