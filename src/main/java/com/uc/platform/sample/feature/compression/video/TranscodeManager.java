/*
 * Holds the single video transcode that can run at a time, in a lazily created singleton. The
 * caller fills transcoder, taskId and listener and registers the inner ThrottledListener with the
 * transcoder. That wrapper forwards progress at most once a second. On completion or error it
 * forwards the call and then clears all three fields, so the manager reads as idle again.
 */
package com.uc.platform.sample.feature.compression.video;

import android.text.TextUtils;

import com.llvo.media.api.LVTranscoder;
import com.llvo.media.api.LVTranscoder.OnTranscodeListener;
import com.llvo.media.api.LVVideoItem;
import com.uc.util.base.file.FileUtils;

/**
 * 视频转码管理
 */
public class TranscodeManager {

    private static volatile TranscodeManager instance;

    /**
     * Double-checked locking; the volatile field makes the finished instance visible to other
     * threads.
     */
    public static TranscodeManager getInstance() {
        if (instance == null) {
            synchronized (TranscodeManager.class) {
                if (instance == null) {
                    instance = new TranscodeManager();
                }
            }
        }
        return instance;
    }

    // 防抖
    ThrottledListener jsApi;
    // 真正干活的
    LVTranscoder transcoder;
    OnTranscodeListener listener;
    String taskId;
    private long mLastCallbackTime;

    private TranscodeManager() {
        jsApi = new ThrottledListener();
        // The throttle clock starts at construction and is shared across tasks, so progress within
        // a second of creation, or of the previous forwarded update, is dropped.
        mLastCallbackTime = System.currentTimeMillis();
    }

    /**
     * Both limits must hold: at least 20 MiB (20,971,520 bytes) and a bitrate of at least
     * 1,024,000. A 30 MiB file at 800,000 returns false, and so does an empty path.
     */
    public static boolean needsCompression(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }

        LVVideoItem inputVideoItem = new LVVideoItem(path);

        long size = FileUtils.getFileSize(path);

        // 源文件 大于20M的才进行二次压缩
        if (size < 20 * 1024 * 1024) {
            return false;
        }

        //码率大于1M 需要压缩
        if (inputVideoItem.getBitrate() >= 1000 * 1024) {
            return true;
        }
        return false;
    }

    /**
     * Returns true whenever a transcoder is held and stop() was called on it; the fields stay set
     * until a callback clears them.
     */
    final boolean stopTranscode() {
        if (transcoder == null) {
            return false;
        }
        transcoder.stop();
        return true;
    }

    final class ThrottledListener implements OnTranscodeListener {
        @Override
        public final void onProgress(double duration, double pos) {
            long curTime = System.currentTimeMillis();
            if (curTime - mLastCallbackTime < 1000) return;
            mLastCallbackTime = curTime;
            if (listener != null) {
                listener.onProgress(duration, pos);
            }
        }

        @Override
        public final void onComplete(String outputPath) {
            if (listener != null) {
                listener.onComplete(outputPath);
            }
            // State is cleared after forwarding, so the listener can still read taskId during the
            // call.
            listener = null;
            taskId = null;
            transcoder = null;
        }

        @Override
        public final void onError(Exception e) {
            if (listener != null) {
                listener.onError(e);
            }
            listener = null;
            taskId = null;
            transcoder = null;
        }
    }
}
