/*
 * Builds and sends the video compression analytics events. Each method fills a UtStatBuilder with
 * a fixed arg1 event name and string fields from the paths, file sizes and the current millisecond
 * time, then sends it through UtStat.defaultLogger. Sizes are read from disk at send time, so the
 * compressed-file size reflects the file at that moment, and an empty output path is sent as -1.
 * Progress is sampled: only values in a set chosen once at class load become stat events, and the
 * rest go to the platform log.
 */
package com.uc.platform.sample.feature.compression.video;

import android.text.TextUtils;

import com.uc.platform.base.log.PlatformLog;
import com.uc.platform.sample.base.ut.UtStat;
import com.uc.platform.sample.base.ut.UtStat.UtStatBuilder;
import com.uc.platform.sample.toast.UrlUtil;
import com.uc.util.base.file.FileUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * 视频压缩埋点
 */
public final class CompressionReporter {
    /**
     * Used while the list below is built; because it is declared first, it is already set when
     * that initialiser runs.
     */
    static Random random = new Random();
    /**
     * Progress values that are sent as stats: 0 and 100 plus eight random picks from 0 to 99.
     * Picks can repeat or equal 0, so the set may hold fewer than ten distinct values, and it
     * differs from one process to the next.
     */
    static List<Integer> skipProgressValues = new ArrayList<Integer>() {
        {
            //初始化100% 完成
            add(0);
            add(100);

            //随机存8个值
            if (random != null) {
                for (int i = 0; i < 8; i++) {
                    add(random.nextInt(100));
                }
            }
        }
    };

    @Deprecated
    public static void reportCompress(String result, String filePath, String compressFilePath, String errorMsg) {
        new UtStatBuilder()
                .useDefaultEventId()
                .arg1("video_compress")
                .put("result", result)
                .put("file_path", filePath)
                .put("file_type", UrlUtil.getHostSuffix(filePath))
                .put("file_size", String.valueOf(FileUtils.getFileSize(filePath)))
                .put("press_path", compressFilePath)
                .put("press_size", TextUtils.isEmpty(compressFilePath) ? "-1" : String.valueOf(FileUtils.getFileSize(compressFilePath)))
                .put("ext", errorMsg)
                .sendLogged(UtStat.defaultLogger);
    }

    /**
     * 压缩操作 文件不存在
     */
    public static void reportFailEvent(final String filePath, final String errorMsg) {
        // Sent when the source file does not exist; file_size is still read from that path.
        new UtStatBuilder().useDefaultEventId()
                .arg1("video_compress_failevent")
                .put("file_path", filePath)
                .put("fail_msg", errorMsg)
                .put("file_size", String.valueOf(FileUtils.getFileSize(filePath)))
                .put("tms", String.valueOf(System.currentTimeMillis()))
                .sendLogged(UtStat.defaultLogger);
    }


    /**
     * 压缩操作 开始压缩（埋点）
     */
    public static void reportStart(String taskId, String filePath, String compressFilePath) {
        // Sent for every accepted create request before the size check, so the output file is
        // normally not yet written and press_size reflects that.
        new UtStatBuilder()
                .useDefaultEventId()
                .arg1("video_compress_start")
                .put("taskid", String.valueOf(taskId))
                .put("file_path", filePath)
                .put("file_type", UrlUtil.getHostSuffix(filePath))
                .put("file_size", String.valueOf(FileUtils.getFileSize(filePath)))
                .put("press_path", compressFilePath)
                .put("press_size", TextUtils.isEmpty(compressFilePath) ? "-1" : String.valueOf(FileUtils.getFileSize(compressFilePath)))
                .put("tms", String.valueOf(System.currentTimeMillis()))
                .sendLogged(UtStat.defaultLogger);
    }

    /**
     * 压缩操作 需要压缩
     */
    public static void reportProcedure(String taskId, String filePath, String compressFilePath) {
        // Sent only when the source needs compression, just before the transcoder is configured.
        new UtStatBuilder()
                .useDefaultEventId()
                .arg1("video_compress_procedure")
                .put("taskid", String.valueOf(taskId))
                .put("file_path", filePath)
                .put("file_type", UrlUtil.getHostSuffix(filePath))
                .put("file_size", String.valueOf(FileUtils.getFileSize(filePath)))
                .put("press_path", compressFilePath)
                .put("press_size", TextUtils.isEmpty(compressFilePath) ? "-1" : String.valueOf(FileUtils.getFileSize(compressFilePath)))
                .put("tms", String.valueOf(System.currentTimeMillis()))
                .sendLogged(UtStat.defaultLogger);
    }

    /**
     * 压缩操作 压缩中(埋点，尽量筛选后上传,目前先上传打印日志)
     */
    public static void reportProgress(String taskId, String filePath, String compressFilePath, int progress) {
        // Type and size are read once because both the stat and the log line use them.
        String fileType = UrlUtil.getHostSuffix(filePath);
        long fileSize = FileUtils.getFileSize(filePath);
        UtStatBuilder utStatBuilder = new UtStatBuilder()
                .useDefaultEventId()
                .arg1("video_compress_progress")
                .put("taskid", taskId)
                .put("file_path", filePath)
                .put("file_type", fileType)
                .put("file_size", String.valueOf(fileSize))
                .put("press_path", compressFilePath)
                .put("progressint", String.valueOf(progress))
                .put("tms", String.valueOf(System.currentTimeMillis()));
        // A value in the sample set, such as 0 or 100, is sent as a stat; any other value, such as
        // 37 unless it was drawn, is only logged as backtick-separated fields.
        boolean skip = skipProgressValues.contains(progress);
        if (skip) {
            utStatBuilder.sendLogged(UtStat.defaultLogger);
        } else {
            PlatformLog.i("video_compress_progress",
                    "taskid=%s`file_path=%s`file_type=%s`file_size=%s`press_path=%s`progress=%s",
                    taskId, filePath, fileType, String.valueOf(fileSize), compressFilePath, String.valueOf(progress));
        }
    }

    /**
     * 压缩操作 不需要压缩（埋点）
     */
    public static void reportNotNeedCompress(String taskId, String filePath, String compressFilePath) {
        // Sent when the source is under the size or bitrate threshold; press_size is read from the
        // planned output path although no transcode is started.
        new UtStatBuilder()
                .useDefaultEventId()
                .arg1("video_not_need_compress")
                .put("taskid", String.valueOf(taskId))
                .put("file_path", filePath)
                .put("file_type", UrlUtil.getHostSuffix(filePath))
                .put("file_size", String.valueOf(FileUtils.getFileSize(filePath)))
                .put("press_path", compressFilePath)
                .put("press_size", TextUtils.isEmpty(compressFilePath) ? "-1" : String.valueOf(FileUtils.getFileSize(compressFilePath)))
                .put("tms", String.valueOf(System.currentTimeMillis()))
                .sendLogged(UtStat.defaultLogger);
    }

    /**
     * 压缩操作 压缩成功（埋点）
     */
    public static void reportComplete(String taskId, String filePath, String compressFilePath, boolean isValid) {
        // isValid is 1 when the output file has data and 0 when the completion event fell back to
        // the source file.
        new UtStatBuilder()
                .useDefaultEventId()
                .arg1("video_compress_complete")
                .put("taskid", String.valueOf(taskId))
                .put("file_path", filePath)
                .put("file_type", UrlUtil.getHostSuffix(filePath))
                .put("file_size", String.valueOf(FileUtils.getFileSize(filePath)))
                .put("press_path", compressFilePath)
                .put("press_size", TextUtils.isEmpty(compressFilePath) ? "-1" : String.valueOf(FileUtils.getFileSize(compressFilePath)))
                .put("isValid", String.valueOf(isValid ? 1 : 0))
                .put("tms", String.valueOf(System.currentTimeMillis()))
                .sendLogged(UtStat.defaultLogger);
    }

    /**
     * 压缩操作 压缩失败（埋点）
     */
    public static void reportError(String taskId, String filePath, String compressFilePath, String errorMsg) {
        // errorMsg is the exception's message and can be null.
        new UtStatBuilder()
                .useDefaultEventId()
                .arg1("video_compress_error")
                .put("taskid", String.valueOf(taskId))
                .put("file_path", filePath)
                .put("file_type", UrlUtil.getHostSuffix(filePath))
                .put("file_size", String.valueOf(FileUtils.getFileSize(filePath)))
                .put("press_path", compressFilePath)
                .put("press_size", TextUtils.isEmpty(compressFilePath) ? "-1" : String.valueOf(FileUtils.getFileSize(compressFilePath)))
                .put("error", errorMsg)
                .put("tms", String.valueOf(System.currentTimeMillis()))
                .sendLogged(UtStat.defaultLogger);
    }

    /**
     * 压缩操作 压缩操作
     */
    public static void reportAction(String action, String taskId) {
        // Sent for every handleCompression request with the raw action string, even when it is not
        // stop.
        new UtStatBuilder().useDefaultEventId()
                .arg1("video_compress_action")
                .put("taskid", taskId)
                .put("action", action)
                .sendLogged(UtStat.defaultLogger);
    }

    /**
     * 压缩操作 实际停止压缩状态
     */
    public static void reportStop(String result, String internalTaskIdMaybeNull, String taskIdToStop) {
        //taskid_stop:请求停止的taskId
        new UtStatBuilder().useDefaultEventId()
                .arg1("video_compress_stop")
                .put("result", result)
                .put("taskid", internalTaskIdMaybeNull)
                .put("taskid_stop", taskIdToStop)
                .sendLogged(UtStat.defaultLogger);
    }
}
