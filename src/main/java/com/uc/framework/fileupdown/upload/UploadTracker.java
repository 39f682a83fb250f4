/*
 * Sends upload statistics events through UtStat: one event per record when tasks are created, one
 * per record id when records are deleted, and one per retry. Each event carries its event name as
 * arg1, string-valued fields, and the network client type read from the OSS SDK at the moment of
 * sending. All tracking methods are static and keep no state between calls.
 */
package com.uc.framework.fileupdown.upload;

import com.uc.platform.sample.base.ut.UtStat;

import java.util.List;

public final class UploadTracker {

    /**
     * Keys for event fields; the value stored under TRACKER_ID tells which action an
     * upload_tracker event describes.
     */
    private static final String TRACKER_ID = "tracker_id";

    private static final String TRACKER_TYPE = "upload_tracker";

    private static final String TRACKER_TIME = "tracker_time";

    private static final String SESSION_ID = "session_id";

    private static final String RECORD_ID = "record_id";

    private static final String FILE_PATH = "file_path";

    private static final String END_POINT = "end_point";

    private static final String OBJECT_KEY = "object_key";

    private static final String UPLOAD_ID = "upload_id";

    private static final String TRACKER_CREATE_TASKS = "createTask";

    private static final String TRACKER_DELETE_ALL = "deleteAllTask";

    private static final String EXCLUDE = "exclude";

    private static final String NETWORK_CLIENT_TYPE = "network_client_type";


    private UploadTracker() {
    }

    public static final class InstanceHolder {
        /**
         * Created when InstanceHolder is first loaded, which the JVM does lazily and only once.
         */
        private static final UploadTracker INSTANCE = new UploadTracker();

        public static UploadTracker getInstance() {
            return INSTANCE;
        }
    }

    public static void trackCreateTasks(String sessionId, List<FileUploadRecord> records) {
        // Null or empty input sends no events.
        if (records == null || records.isEmpty()) {
            return;
        }
        // Taken once before the loop so every event from one call shares the same tracker_time;
        // three records give three events with identical times.
        String upTrackerTime = String.valueOf(System.currentTimeMillis());
        for (FileUploadRecord record : records) {
            // A null entry is skipped without stopping the rest of the batch.
            if (record == null) {
                continue;
            }
            new UtStat.UtStatBuilder()
                    .useDefaultEventId().arg1(TRACKER_TYPE)
                    .put(TRACKER_ID, TRACKER_CREATE_TASKS)
                    .put(TRACKER_TIME, upTrackerTime)
                    .put(SESSION_ID, sessionId)
                    .put(RECORD_ID, record.getRecordId())
                    .put(FILE_PATH, record.getFilePath())
                    .put(END_POINT, record.getEndpoint())
                    .put(OBJECT_KEY, record.getObjectKey())
                    .put(UPLOAD_ID, record.getUploadId())
                    .put(NETWORK_CLIENT_TYPE, com.alibaba.sdk.android.oss.d.hK().JP.name())
                    .sendLogged(UtStat.defaultLogger);
        }
    }

    public static void trackDeleteAll(String sessionId, List<String> recordIds, boolean exclude) {
        if (recordIds == null || recordIds.isEmpty()) {
            return;
        }
        String upTrackerTime = String.valueOf(System.currentTimeMillis());
        for (String recordId : recordIds) {
            UtStat.UtStatBuilder myUpload = new UtStat.UtStatBuilder()
                    .useDefaultEventId().arg1(TRACKER_TYPE)
                    .put(TRACKER_ID, TRACKER_DELETE_ALL)
                    .put(TRACKER_TIME, upTrackerTime)
                    .put(SESSION_ID, sessionId)
                    .put(RECORD_ID, recordId);
            // The exclude flag is sent as "1" for true and "0" for false, the same value for every
            // id in the batch.
            if (exclude) {
                myUpload.put(EXCLUDE, "1");
            } else {
                myUpload.put(EXCLUDE, "0");
            }
            myUpload.put(NETWORK_CLIENT_TYPE, com.alibaba.sdk.android.oss.d.hK().JP.name())
                    .sendLogged(UtStat.defaultLogger);
        }
    }

    /**
     * Sends one retry event right away. String.valueOf turns a null message or path into the text
     * "null" instead of failing; code goes under the key id and subCode under fail_code.
     */
    public static void trackRetry(int code, int subCode, String message, String filePath, long retryCount) {
        new UtStat.UtStatBuilder()
                .useDefaultEventId().arg1("upload_task_retry")
                .put("id", String.valueOf(code))
                .put("fail_code", String.valueOf(subCode))
                .put("fail_msg", String.valueOf(message))
                .put("FILE_PATH", String.valueOf(filePath))
                .put("UP_TIMES", String.valueOf(retryCount))
                .put(NETWORK_CLIENT_TYPE, com.alibaba.sdk.android.oss.d.hK().JP.name())
                .sendLogged(UtStat.defaultLogger);
    }

}
