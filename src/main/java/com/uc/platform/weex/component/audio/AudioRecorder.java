package com.uc.platform.weex.component.audio;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.media.MediaRecorder;
import android.os.SystemClock;

import androidx.core.content.ContextCompat;

import com.uc.platform.base.log.PlatformLog;
import com.ucweb.common.util.CommonUtil;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * The one voice recorder shared by the sm-audio-record module, the audio_* messages and the
 * voice.* JS APIs: AAC in an .m4a file under the cache dir, one recording at a time. Each action
 * answers a map: "success" (start, end, cancel), "path" and "duration" in ms (end),
 * "isRecording" (isRecording).
 */
final class AudioRecorder {
    static final String START = "start";
    static final String END = "end";
    static final String CANCEL = "cancel";
    static final String IS_RECORDING = "isRecording";

    static final AudioRecorder INSTANCE = new AudioRecorder();

    private MediaRecorder mRecorder;
    private File mFile;
    private long mStartTime;

    synchronized Map<String, Object> handle(String action) {
        Map<String, Object> result = new HashMap<>();
        if (IS_RECORDING.equals(action)) {
            result.put("isRecording", mRecorder != null);
        } else if (START.equals(action)) {
            result.put("success", start());
        } else if (END.equals(action)) {
            long duration = SystemClock.elapsedRealtime() - mStartTime;
            File file = mFile;
            boolean success = mRecorder != null && stop();
            result.put("success", success);
            if (success) {
                result.put("path", file.getAbsolutePath());
                result.put("duration", duration);
            }
        } else if (CANCEL.equals(action)) {
            result.put("success", mRecorder != null);
            if (mRecorder != null) {
                stop();
                mFile.delete();
            }
        }
        return result;
    }

    /**
     * Fails while recording, without the RECORD_AUDIO permission or when the recorder cannot start.
     */
    private boolean start() {
        Context context = CommonUtil.getApplicationContext();
        if (mRecorder != null || ContextCompat.checkSelfPermission(context, Manifest.permission.RECORD_AUDIO)
                != PackageManager.PERMISSION_GRANTED) {
            return false;
        }
        File dir = new File(context.getCacheDir(), "audio");
        dir.mkdirs();
        File file = new File(dir, "record_" + System.currentTimeMillis() + ".m4a");
        MediaRecorder recorder = new MediaRecorder();
        try {
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            recorder.setOutputFile(file.getAbsolutePath());
            recorder.prepare();
            recorder.start();
        } catch (IOException | RuntimeException e) {
            PlatformLog.w("AudioRecorder", "cannot record: %s", e);
            recorder.release();
            return false;
        }
        mRecorder = recorder;
        mFile = file;
        mStartTime = SystemClock.elapsedRealtime();
        return true;
    }

    /**
     * Stops and releases the recorder; false when the recording is unusable (stopped too early).
     */
    private boolean stop() {
        try {
            mRecorder.stop();
            return true;
        } catch (RuntimeException e) {
            mFile.delete();
            return false;
        } finally {
            mRecorder.release();
            mRecorder = null;
        }
    }
}
