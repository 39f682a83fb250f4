/*
 * Models one upload task as a Parcelable bean: a few plain fields plus one JSON object that holds
 * every other attribute under fixed keys, so a new attribute needs no new field or parcel code.
 * Typed getters read the JSON with opt methods, which give "", 0 or null for missing keys. Setters
 * write through putMetaInfoItem, which prints and drops any JSONException. writeToParcel and
 * readFromParcel must keep the same field order, and metaInfo travels as JSON text.
 */
package com.uc.framework.fileupdown.upload;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 一条上传记录。id、会话、状态、文件路径和时间各占一列，其余信息（类型、大小、摘要、分片上传参数等）
 * 都存在 metaInfo 的 JSON 里，随 record_meta_info 一起入库。
 */
public class FileUploadRecord implements Parcelable {

    /**
     * parseFrom matches by code, not ordinal, so codes must stay fixed when values are added or
     * reordered.
     */
    public enum State {
        Queueing(0),
        Uploading(1),
        Pause(2),
        Fail(3),
        Uploaded(4),
        Deleting(5),
        Deleted(6),
        DeleteFail(7),
        ;

        private final int code;

        State(int code) {
            this.code = code;
        }

        public int code() {
            return code;
        }

        /**
         * An unknown code gives Queueing, never null.
         */
        public static State parseFrom(int code) {
            for (State state : values()) {
                if (state.code == code) {
                    return state;
                }
            }
            return Queueing;
        }
    }

    private String recordId;
    private String sessionId;
    private String filePath;
    /**
     * Non-null defaults let a freshly built record be parceled at once.
     */
    private State state = State.Queueing;
    private JSONObject metaInfo = new JSONObject();
    private long createTime;
    private long finishTime;

    public FileUploadRecord() {
    }

    public String getRecordId() {
        return recordId;
    }

    public void setRecordId(String recordId) {
        this.recordId = recordId;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public State getState() {
        return state;
    }

    public void setState(State state) {
        this.state = state;
    }

    public JSONObject getMetaInfo() {
        return metaInfo;
    }

    public void setMetaInfo(JSONObject metaInfo) {
        // A null argument is replaced with an empty object, so metaInfo is never null.
        this.metaInfo = metaInfo != null ? metaInfo : new JSONObject();
    }

    public String getMetaInfoItem(String key) {
        // optString gives "" for an absent key and the text of a non-string value, e.g. a stored
        // long 5 reads as "5".
        return metaInfo.optString(key);
    }

    private void putMetaInfoItem(String key, Object value) {
        try {
            // With org.json, a null value removes the key instead of storing null.
            metaInfo.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public long getFinishTime() {
        return finishTime;
    }

    public void setFinishTime(long finishTime) {
        this.finishTime = finishTime;
    }

    public String getContentType() {
        return metaInfo.optString("content_type");
    }

    public void setContentType(String contentType) {
        putMetaInfoItem("content_type", contentType);
    }

    public long getTotalSize() {
        // optLong gives 0 when the key is missing or not a number, so an unset size reads as 0.
        return metaInfo.optLong("total_size");
    }

    public void setTotalSize(long totalSize) {
        putMetaInfoItem("total_size", totalSize);
    }

    public long getUploadedSize() {
        return metaInfo.optLong("uploaded_size");
    }

    public void setUploadedSize(long uploadedSize) {
        putMetaInfoItem("uploaded_size", uploadedSize);
    }

    public String getMD5() {
        return metaInfo.optString("md5");
    }

    public void setMD5(String md5) {
        putMetaInfoItem("md5", md5);
    }

    public String getSHA1() {
        return metaInfo.optString("sha1");
    }

    public void setSHA1(String sha1) {
        putMetaInfoItem("sha1", sha1);
    }

    public String getUploadId() {
        return metaInfo.optString("upload_id");
    }

    public void setUploadId(String uploadId) {
        putMetaInfoItem("upload_id", uploadId);
    }

    public String getEndpoint() {
        return metaInfo.optString("endpoint");
    }

    public void setEndpoint(String endpoint) {
        putMetaInfoItem("endpoint", endpoint);
    }

    public String getBucketName() {
        return metaInfo.optString("bucket_name");
    }

    public void setBucketName(String bucketName) {
        putMetaInfoItem("bucket_name", bucketName);
    }

    public String getObjectKey() {
        return metaInfo.optString("object_key");
    }

    public void setObjectKey(String objectKey) {
        putMetaInfoItem("object_key", objectKey);
    }

    public JSONObject getCallback() {
        return metaInfo.optJSONObject("callback");
    }

    public void setCallback(JSONObject callback) {
        putMetaInfoItem("callback", callback);
    }

    public long getPartSize() {
        return metaInfo.optLong("part_size");
    }

    public void setPartSize(long partSize) {
        putMetaInfoItem("part_size", partSize);
    }

    /**
     * There is no typed getter for this key; getMetaInfoItem("part_thread") reads it as text.
     */
    public void setPartThread(int partThread) {
        putMetaInfoItem("part_thread", partThread);
    }

    public long getTotalTime() {
        return metaInfo.optLong("total_time");
    }

    public void appendTotalTime(long time) {
        // Accumulates rather than replaces: calls with 300 and then 200 leave 500, and the first
        // call starts from 0.
        putMetaInfoItem("total_time", getTotalTime() + time);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(recordId);
        dest.writeString(sessionId);
        dest.writeString(filePath);
        dest.writeInt(state.code());
        // Written as JSON text, which readFromParcel parses back into an object.
        dest.writeString(metaInfo.toString());
        dest.writeLong(createTime);
        dest.writeLong(finishTime);
    }

    public void readFromParcel(Parcel in) {
        recordId = in.readString();
        sessionId = in.readString();
        filePath = in.readString();
        // An unknown code becomes Queueing instead of failing the read.
        state = State.parseFrom(in.readInt());
        try {
            // If the text fails to parse, metaInfo becomes an empty object, so it stays non-null.
            metaInfo = new JSONObject(in.readString());
        } catch (JSONException e) {
            metaInfo = new JSONObject();
        }
        // The read order mirrors writeToParcel; reordering either side shifts every later field.
        createTime = in.readLong();
        finishTime = in.readLong();
    }

    public static final Creator<FileUploadRecord> CREATOR = new Creator<FileUploadRecord>() {
        @Override
        public FileUploadRecord createFromParcel(Parcel in) {
            // Built empty and then filled, so readFromParcel also serves to refill an existing
            // record.
            FileUploadRecord record = new FileUploadRecord();
            record.readFromParcel(in);
            return record;
        }

        @Override
        public FileUploadRecord[] newArray(int size) {
            return new FileUploadRecord[size];
        }
    };
}
