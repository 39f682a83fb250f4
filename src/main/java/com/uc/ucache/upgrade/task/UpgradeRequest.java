package com.uc.ucache.upgrade.task;

import com.google.gson.Gson;
import com.uc.ucache.base.Fetcher;
import com.uc.ucache.global.UCacheGlobals;
import com.uc.ucache.upgrade.model.BundleItem;
import com.uc.ucache.upgrade.model.KeyValue;
import com.uc.ucache.upgrade.model.UpgradeMeta;
import com.uc.ucache.util.UCacheLog;

import java.nio.charset.StandardCharsets;
import java.util.List;

/**
 * One request to the upgrade server. execute() runs on the caller's thread: the meta goes out as
 * JSON, through the fetcher's cipher, and the answer is read back into mResponse (null when none
 * came or it could not be read); then mListener is told.
 */
public final class UpgradeRequest {
    public String mUrl;
    public UpgradeMeta mRequestMeta;
    public boolean mEnabled;
    public TaskListener mListener;
    public long mStartTime;
    public Response mResponse;

    public void execute() {
        mStartTime = System.currentTimeMillis();
        mResponse = null;
        if (mEnabled) {
            try {
                Fetcher fetcher = UCacheGlobals.fetcher;
                Fetcher.PayloadCipher cipher = fetcher.createCipher();
                byte[] body = new Gson().toJson(mRequestMeta).getBytes(StandardCharsets.UTF_8);
                Fetcher.FetchResponse answer = fetcher.fetch(getRequestUrl(), new FetchRequest(),
                        cipher != null ? cipher.encrypt(body) : body);
                if (answer != null && answer.success && answer.data != null) {
                    byte[] data = cipher != null ? cipher.decrypt(answer.data) : answer.data;
                    mResponse = new Gson().fromJson(new String(data, StandardCharsets.UTF_8), Response.class);
                }
            } catch (Exception e) {
                UCacheLog.log("upgrade request failed", e.toString());
            }
        }
        if (mListener != null) {
            mListener.onTaskFinish(this);
        }
    }

    public String getRequestUrl() {
        return mUrl;
    }

    public static final class Response {
        public int mErrCode;
        public ResponseMeta mResponseMeta;
        private List<BundleItem> bundleItems;

        public List<BundleItem> getBundleItems() {
            return bundleItems;
        }
    }

    public static final class ResponseMeta {
        public List<KeyValue> keyValues;
    }
}
