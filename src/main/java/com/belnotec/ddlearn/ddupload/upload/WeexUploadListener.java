/*
 * Receives session events from the upload service through the SessionCallback binder stub and
 * forwards them to Weex as JSON strings. Record events are flattened by toJson and emitted as
 * "ddfileupload.onUploadStateChange". A session pause emits
 * "ddfileupload.onUploadSessionStateChange" carrying only the session state. notifyProgress keeps
 * a SpeedSample per record id to compute bytes per second and to limit how often it emits. Start,
 * success, retry and failure drop that sample, so the next progress event starts a fresh
 * measurement. Success and retry are also reported to UploadStatsReporter.
 */
package com.belnotec.ddlearn.ddupload.upload;

import android.os.RemoteException;
import android.os.SystemClock;

import com.belnotec.ddlearn.ddupload.common.UploadStatsReporter;
import com.uc.framework.fileupdown.upload.FileUploadRecord;
import com.uc.framework.fileupdown.upload.SessionCallback;
import com.uc.util.base.net.NetworkUtil;
import com.uc.weex.WeexManager;

import java.io.File;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 上传状态通知，转发 weex 进度信息
 */
public final class WeexUploadListener extends SessionCallback.Stub {

    /**
     * Keyed by record id. Holds the time, size and speed of the last accepted progress measurement
     * for each record.
     */
    private final HashMap<String, SpeedSample> speedSamples = new HashMap<>();

    /**
     * Meta info fields are read with optString, so missing keys become empty strings rather than
     * errors. create_time and finish_time are left out when they are not positive. A JSONException
     * is printed, and the partly filled object is still returned.
     */
    public static JSONObject toJson(final FileUploadRecord record) {
        JSONObject json = new JSONObject();
        try {
            json.put("record_id", record.getRecordId());
            json.put("file_path", record.getFilePath());
            json.put("file_name", new File(record.getFilePath()).getName());
            json.put("pdir_fid", record.getMetaInfo().optString("pdir_fid"));
            json.put("source", record.getMetaInfo().optString("source"));
            json.put("content_type", record.getContentType());
            json.put("total_size", record.getTotalSize());
            if (record.getCreateTime() > 0)
                json.put("create_time", record.getCreateTime());
            if (record.getFinishTime() > 0)
                json.put("finish_time", record.getFinishTime());
            json.put("state", record.getState().code());
            json.put("md5", record.getMD5());
            json.put("sha1", record.getSHA1());
            json.put("fid", record.getMetaInfo().optString("fid"));
            json.put("thumbnail", record.getMetaInfo().optString("thumbnail"));
            json.put("uploaded_size", record.getUploadedSize());
            json.put("acc_range", record.getMetaInfo().optString("acc_range"));
            json.put("task_id", record.getMetaInfo().optString("task_id"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    private static void emitState(final JSONObject json) {
        final String arg = json.toString();
        WeexManager weex = WeexManager.getInstance();
        weex.emit("ddfileupload.onUploadStateChange", arg);
    }

    @Override
    public final void notifyStart(final FileUploadRecord record) throws RemoteException {
        emitState(toJson(record));
        // The sample is removed after the emit, so progress for this run is measured from its
        // first notification.
        speedSamples.remove(record.getRecordId());
    }

    @Override
    public final void notifyPause(final int sessionState) throws RemoteException {
        JSONObject json = new JSONObject();
        try {
            json.put("session_state", sessionState);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        WeexManager weex = WeexManager.getInstance();
        weex.emit("ddfileupload.onUploadSessionStateChange", json.toString());
    }

    @Override
    public final void notifyCancel(final FileUploadRecord record) throws RemoteException {
        emitState(toJson(record));
        // The speed sample is cleared only when the cancelled record is left in Pause state;
        // otherwise the earlier sample stays.
        if (record.getState() == FileUploadRecord.State.Pause) {
            speedSamples.remove(record.getRecordId());
        }
    }

    @Override
    public final void notifySuccess(final FileUploadRecord record) throws RemoteException {
        emitState(toJson(record));
        speedSamples.remove(record.getRecordId());
        UploadStatsReporter.reportCallbackWeb(true, record, -1, "");
    }

    @Override
    public final void notifyRetry(final FileUploadRecord record, int failCode, final String failMsg) throws RemoteException {
        // With no network, any failCode is replaced by -10004. Otherwise a non-positive code
        // becomes -10006 and positive codes pass through. The adjusted code goes both into the
        // event and into the stats report.
        JSONObject json = toJson(record);
        try {
            if (!NetworkUtil.isNetworkAvailable())
                failCode = -10004;
            else if (failCode <= 0)
                failCode = -10006;
            json.put("fail_code", failCode);
            json.put("fail_msg", failMsg);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        emitState(json);
        speedSamples.remove(record.getRecordId());
        UploadStatsReporter.reportCallbackWeb(false, record, failCode, failMsg);
    }

    @Override
    public final void notifyFailure(final FileUploadRecord record, int failCode, final String failMsg) throws RemoteException {
        JSONObject json = toJson(record);
        // Only DeleteFail records get fail_code and fail_msg. Every other failure emits the bare
        // record JSON and leaves failCode unused.
        if (record.getState() == FileUploadRecord.State.DeleteFail) {
            // 仅删除失败回调时，才替换错误码
            try {
                if (!NetworkUtil.isNetworkAvailable())
                    failCode = -10004;
                else if (failCode <= 0)
                    failCode = -10006;
                json.put("fail_code", failCode);
                json.put("fail_msg", failMsg);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        emitState(json);
        speedSamples.remove(record.getRecordId());
    }

    // 上传进度回调，速度按每秒上传的字节数计算
    @Override
    public final void notifyProgress(
            final FileUploadRecord record, final long uploadedSize,
            final long totalSize) throws RemoteException {
        final String recordId = record.getRecordId();
        // Uptime is monotonic, so wall-clock changes cannot make the elapsed time negative.
        final long timeMillis = SystemClock.uptimeMillis();
        SpeedSample sample = speedSamples.get(recordId);
        // The first progress call for a record only stores a sample. A later call accepts a
        // measurement only when more than 1000 ms have passed and the byte count grew; for
        // example, 500000 more bytes over 2000 ms gives 500000 / 2.0 = 250000 bytes per second.
        // Otherwise sample is nulled so nothing is emitted.
        if (sample != null) {
            long elapsedMillis = timeMillis - sample.lastTimeMillis;
            long uploadedDelta = uploadedSize - sample.lastUploadedSize;
            if (elapsedMillis > 1000 && uploadedDelta > 0) {
                sample.lastTimeMillis = timeMillis;
                sample.lastUploadedSize = uploadedSize;
                sample.speed = (long) (uploadedDelta / (elapsedMillis / 1000.0f));
            } else {
                sample = null;
            }
        } else {
            speedSamples.put(recordId, new SpeedSample(timeMillis, uploadedSize));
        }
        // Emits after a fresh measurement, or whenever uploadedSize has reached totalSize. In the
        // second case speed is 0 if this call produced no measurement.
        if (sample != null || uploadedSize >= totalSize) {
            JSONObject json = toJson(record);
            try {
                json.put("speed", sample != null ? sample.speed : 0);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            emitState(json);
        }
    }

    /**
     * Mutable per-record state: the uptime in milliseconds and the uploaded bytes at the last
     * accepted measurement, plus the speed computed then.
     */
    static final class SpeedSample {

        long lastTimeMillis = -1;
        long lastUploadedSize = -1;
        long speed = 0;

        SpeedSample(long time, long uploadedSize) {
            this.lastTimeMillis = time;
            this.lastUploadedSize = uploadedSize;
        }
    }
}
