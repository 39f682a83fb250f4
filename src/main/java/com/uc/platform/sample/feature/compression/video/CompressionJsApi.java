/*
 * Serves two JS bridge calls for video compression. "video.createCompression" checks that the
 * source exists and replies at once through the callback with a new task id and output path. It
 * then either starts a hardware transcode on the TranscodeManager singleton or reports the work
 * done straight away. Progress, completion and error for that task reach the page only as
 * "video.onCompressionStateChange" events built by buildStateJson and sent by emitStateChange.
 * "video.handleCompression" can stop the running task, and every step is reported through
 * CompressionReporter.
 */
package com.uc.platform.sample.feature.compression.video;

import android.text.TextUtils;

import com.llvo.media.api.LVTranscoder;
import com.llvo.media.api.LVTranscoder.OnTranscodeListener;
import com.llvo.media.api.LVVideoItem;
import com.uc.base.jssdk.JsCallback;
import com.uc.base.jssdk.JsSdkManager;
import com.uc.base.jssdk.JSApiResult;
import com.uc.base.jssdk.api.JsApiHandler;
import com.uc.platform.base.log.PlatformLog;
import com.uc.util.base.file.FileUtils;
import com.ucweb.common.util.storage.StorageUtils;
import com.uc.weex.WeexManager;

import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public final class CompressionJsApi implements JsApiHandler {
    /**
     * Preset results with empty messages: the invalid-param one answers any handleCompression
     * action other than stop, and the unknown-error one answers a create request whose source file
     * is missing.
     */
    private static final JSApiResult invalidParamResult = new JSApiResult(JSApiResult.JsResultStatus.INVALID_PARAM, "");
    private static final JSApiResult unknownErrorResult = new JSApiResult(JSApiResult.JsResultStatus.UNKNOWN_ERROR, "");

    /**
     * Builds the payload for each state event; callers here pass state 1 with live progress, 2
     * with 100 on success, and 3 with 0 on error. A JSONException is only printed, so the object
     * may come back without the later keys.
     */
    static JSONObject buildStateJson(String taskId, String filePath, String compressFilePath, int state, int progress) {
        JSONObject result = new JSONObject();
        try {
            result.put("task_id", taskId);
            result.put("file_path", filePath);
            result.put("compress_file_path", compressFilePath);
            result.put("state", state);
            result.put("progress", progress);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Every progress, completion and error update for a task leaves this way as a string event
     * under one name, never through the JS callback, which is answered only once per request.
     */
    static void emitStateChange(JSONObject json) {
        String jsonString = json.toString();
        WeexManager.getInstance().emit("video.onCompressionStateChange", jsonString);
    }

    @Override
    public final String invoke(final String apiName, final JSONObject params, final String callbackId, final JsCallback callback) {
        if ("video.createCompression".equals(apiName)) {
            String filePath = params.optString("file_path");
            // A missing source file ends the request with the unknown-error result and a fail
            // event; no task id is created and no state event follows.
            if (!FileUtils.isFileExists(filePath)) {
                callback.onResult(unknownErrorResult);
                CompressionReporter.reportFailEvent(filePath, "Not Exists");
            } else {
                final String taskId = UUID.randomUUID().toString();
                // Output goes into the cache/.video folder of the storage dir, named after the
                // current millisecond time, so it is fixed before any transcode runs.
                final String compressFilePath = StorageUtils.getStorageDir().getAbsolutePath() + "/cache/.video/compressed_" + System.currentTimeMillis() + ".mp4";
                JSONObject result = new JSONObject();
                try {
                    result.put("task_id", taskId);
                    result.put("compress_file_path", compressFilePath);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The caller gets task_id and compress_file_path right away, before any work;
                // later updates arrive only as events tagged with this task_id.
                callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.OK, result));
                CompressionReporter.reportStart(taskId, filePath, compressFilePath);
                // Only files over the size and bitrate thresholds are transcoded; others complete
                // at once with the source path as their output.
                if (TranscodeManager.getInstance().needsCompression(filePath)) {
                    CompressionReporter.reportProcedure(taskId, filePath, compressFilePath);
                    final long startTime = System.currentTimeMillis();
                    TranscodeManager transcodeManager = TranscodeManager.getInstance();
                    String taskId1 = taskId;
                    // The singleton holds one task at a time, so a transcode that is already
                    // running is stopped before its listener is replaced.
                    transcodeManager.stopTranscode();
                    transcodeManager.listener = new OnTranscodeListener() {
                        @Override
                        public final void onProgress(double speed, double progress) {
                            // Turns the ratio of the second argument to the first into a whole
                            // percent; with 60 and 15 this gives 15 / 60 * 100 = 25. Calls come
                            // through the throttling wrapper, so at most about one arrives per
                            // second.
                            int progressInt = (int) ((progress / (float) speed) * 100.00000000000000);

                            emitStateChange(buildStateJson(taskId, filePath, compressFilePath, 1, progressInt));
                            CompressionReporter.reportProgress(taskId, filePath, compressFilePath, progressInt);
                        }

                        @Override
                        public final void onComplete(String outputpath) {
                            long cost = System.currentTimeMillis() - startTime;
                            CompressionReporter.reportCompress("1", filePath, compressFilePath, String.valueOf(cost));
                            // The output counts as valid only if the path is set and the file has
                            // a non-zero size; otherwise the done event points the page back at
                            // the original file.
                            boolean b = !TextUtils.isEmpty(compressFilePath)
                                    && FileUtils.getFileSize(compressFilePath) > 0;
                            emitStateChange(buildStateJson(taskId, filePath, b ? compressFilePath : filePath, 2, 100));
                            CompressionReporter.reportComplete(taskId, filePath, compressFilePath, b);
                        }

                        @Override
                        public final void onError(Exception e) {
                            PlatformLog.printErrStackTrace("video_compress", e, "taskid = %s, filePath = %s, outputPath = %s",
                                    taskId, filePath, compressFilePath);
                            // The legacy stat gets result 2 and no output path, and the page gets
                            // state 3 with progress 0.
                            CompressionReporter.reportCompress("2", filePath, null, "exception：" + e.getMessage());
                            CompressionReporter.reportError(taskId, filePath, compressFilePath, e.getMessage());

                            emitStateChange(buildStateJson(taskId, filePath, compressFilePath, 3, 0));
                        }
                    };
                    LVVideoItem inputVideoItem = new LVVideoItem(filePath);

                    LVTranscoder.Builder builder = new LVTranscoder.Builder();
                    builder.setInputPath(filePath);
                    FileUtils.prepareFile(compressFilePath);
                    builder.setOutputPath(compressFilePath);
                    builder.setTranscoderType(LVTranscoder.TranscoderType.HARDWARE);
                    int maxBitrate = 2000;
                    // Source bitrate is divided by 1024 and capped at 2000; e.g. 3,072,000 becomes
                    // 3000 and is cut to 2000, while 1,536,000 becomes 1500 and is kept.
                    int bitrate = inputVideoItem.getBitrate() / 1024;
                    builder.setOutputBitrate(bitrate >= maxBitrate ? maxBitrate : bitrate);
                    int w = inputVideoItem.getWidth();
                    int h = inputVideoItem.getHeight();
                    int maxWidth = 720;
                    // Wider sources are scaled to 720 wide with the height in proportion, rounded
                    // down to even; e.g. 1920x1080 gives 1080 / 1920 * 720 = 405, so the output is
                    // 720x404. Sources up to 720 wide keep their size.
                    if (w > maxWidth) {
                        // keep aspect ratio
                        int nh = (int) ((float) h / w * maxWidth);
                        if (nh % 2 == 1) {
                            // to be even
                            nh--;
                        }
                        builder.setOutputSize(maxWidth, nh);
                    } else {
                        builder.setOutputSize(w, h);
                    }
                    // The manager's fields are filled before start(). The transcoder reports to
                    // the shared throttling wrapper, which forwards to the listener set above and
                    // clears these fields on completion or error.
                    transcodeManager.taskId = taskId1;
                    transcodeManager.transcoder = builder.create();
                    transcodeManager.transcoder.setOnTranscodeListener(transcodeManager.jsApi);
                    transcodeManager.transcoder.start();
                } else {
                    // No transcode: the legacy stat gets result 0, and a done event (state 2,
                    // progress 100) names the source as the output.
                    CompressionReporter.reportNotNeedCompress(taskId, filePath, compressFilePath);
                    CompressionReporter.reportCompress("0", filePath, null, null);

                    emitStateChange(buildStateJson(taskId, filePath, filePath, 2, 100));
                }
            }
        } else if ("video.handleCompression".equals(apiName)) {
            // Only the stop action is handled; the action is reported after the reply in every
            // case, including invalid ones.
            String taskId = params.optString("task_id");
            String action = params.optString("action");
            if ("stop".equals(action)) {
                TranscodeManager transcodeManager = TranscodeManager.getInstance();
                boolean isStop;
                // A stop request for a task other than the running one is refused and reported as
                // 2. With no running id, or a matching one, stopTranscode decides: 1 if a
                // transcoder was held, else 0.
                if (transcodeManager.taskId != null && !transcodeManager.taskId.equals(taskId)) {
                    isStop = false;
                    CompressionReporter.reportStop("2", transcodeManager.taskId, taskId);
                } else {
                    isStop = transcodeManager.stopTranscode();
                    CompressionReporter.reportStop(isStop ? "1" : "0", transcodeManager.taskId, taskId);
                }
                JSONObject result = new JSONObject();
                try {
                    result.put("result", isStop ? "1" : "0");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.OK, result));
            } else {
                callback.onResult(invalidParamResult);
            }
            CompressionReporter.reportAction(action, taskId);
        }
        return "";
    }

    @Override
    public final boolean check(final String apiName, final String url, final String extra) {
        JsSdkManager.Holder.getInstance();
        return true;
    }

    @Override
    public final boolean hasApi(final String apiName) {
        // Answers false for every name.
        return false;
    }
}
