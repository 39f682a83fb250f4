/*
 * Holds a bundle's identity, storage path, download state and download metadata, and converts it
 * to and from JSON. Instances are filled from an UpgradeInfo by parseFromUpgradeInfo, or restored
 * by parseFrom from the object that serializeTo writes; the two methods use the same keys, so they
 * must change together. newerThan compares parsed versions, and isCached reports a bundle whose
 * state is unzipped and which has a path.
 */
package com.uc.ucache.bundle;

import com.uc.ucache.base.BundleVersion;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Bundle对象，包括bundle配置信息、下载信息等.
 */
public class BundleInfo {
    /**
     * Download-state codes held in mDownloadState and persisted as dl_state. Changing their
     * numbers would make parseFrom misread saved JSON.
     */
    public static int DL_STATE_INIT = 0;
    public static int DL_STATE_FINISHED = 1;
    public static int DL_STATE_UNZIPED = 2;
    public static int DL_STATE_ERROR = 3;
    /**
     * Bundle的类型.
     */
    String mBundleType;
    /**
     * Bundle名称.
     */
    String mName;
    /**
     * Bundle版本号.
     */
    String mVersion;
    /**
     * bundle的存储路径
     */
    String mPath;
    /**
     * 记录下载和解压状态: {@link #DL_STATE_INIT}, {@link #DL_STATE_FINISHED}, {@link #DL_STATE_UNZIPED},
     * {@link #DL_STATE_ERROR}.
     */
    int mDownloadState = DL_STATE_INIT;
    /**
     * Created eagerly, so serializeTo, parseFrom and parseFromUpgradeInfo can use its fields
     * without a null check.
     */
    DownloadInfo mDownloadInfo = new DownloadInfo();
    /**
     * Bundle资源的ETag.
     */
    String mETag;
    /**
     * Bundle资源的Last-Modified.
     */
    String mLastModified;
    /**
     * 特殊场景的信息
     */
    HashMap<String, String> mExtraInfo;

    public BundleInfo() {
    }

    /**
     * @param name 名称
     */
    public BundleInfo(String name) {
        this.mName = name;
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        this.mName = name;
    }

    public String getVersion() {
        return mVersion;
    }

    public void setVersion(String version) {
        this.mVersion = version;
    }

    public void setETag(String ETag) {
        mETag = ETag;
    }

    public String getETag() {
        return mETag;
    }

    public void setLastModified(String lastModified) {
        mLastModified = lastModified;
    }

    public String getLastModified() {
        return mLastModified;
    }

    /**
     * 比较这个bundle的版本是否不小于指定的信息版本。
     *
     * @param other 需要比较的BundleInfo
     * @return 如果这个版本不小于指定的版本就返回true，否则false。
     */
    boolean newerThan(BundleInfo other) {
        // A missing other counts as older, so any bundle is newer than nothing.
        if (other == null) {
            return true;
        }
        String myVersion = mVersion, otherVersion = other.mVersion;
        BundleVersion mine = BundleVersion.parse(myVersion);
        BundleVersion theirs = BundleVersion.parse(otherVersion);
        int diff;
        // When this version fails to parse, it ties only with a null other version string and
        // otherwise ranks lower.
        if (mine == null) {
            if (otherVersion == null) {
                diff = 0;
            } else {
                diff = -1;
            }
        } else if (theirs == null) {
            diff = 1;
        } else {
            // Compares major, minor, micro and then build, stopping at the first difference.
            // Example: with major, minor and micro equal and builds 4 and 9, diff is -5 and the
            // result is false.
            diff = mine.mMajor - theirs.mMajor;
            if (diff == 0) {
                diff = mine.mMinor - theirs.mMinor;
                if (diff == 0) {
                    diff = mine.mMicro - theirs.mMicro;
                }
                if (diff == 0) {
                    diff = mine.mBuild - theirs.mBuild;
                }
            }
        }
        // A tie returns true, so an identical version counts as newer.
        return diff >= 0;
    }

    public String getBundleType() {
        return mBundleType;
    }

    public void setBundleType(String bundleType) {
        this.mBundleType = bundleType;
    }

    public String getPath() {
        return mPath;
    }

    public void setPath(String path) {
        mPath = path;
    }

    public int getDownloadState() {
        return mDownloadState;
    }

    public void setDownloadState(int state) {
        mDownloadState = state;
    }

    public DownloadInfo getDownloadInfo() {
        return mDownloadInfo;
    }

    public HashMap<String, String> getExtraInfo() {
        return mExtraInfo;
    }

    /**
     * 返回对应key 的值
     */
    public String getExtraParam(String key) {
        if (mExtraInfo != null) {
            return mExtraInfo.get(key);
        }
        return null;
    }

    protected boolean isAsset() {
        return false;
    }

    /**
     * 是否 bundle 已经下载并解压.
     */
    public boolean isCached() {
        return getDownloadState() == DL_STATE_UNZIPED && getPath() != null;
    }

    /**
     * serialize config to json.
     */
    public void serializeTo(JSONObject json) {
        // Any JSONException is swallowed, which can leave json partly filled. JSONObject.put
        // removes a key whose value is null, so unset strings are simply absent from the output.
        try {
            json.put("bundle_type", mBundleType);
            json.put("name", mName);
            json.put("bundle_version", mVersion);
            json.put("etag", mETag);
            json.put("last_modified", mLastModified);
            json.put("bundle_path", mPath);
            json.put("dl_state", mDownloadState);

            JSONObject dlJson = new JSONObject();
            // dl_info is built in its own try block, so a failure there still lets dl_info and
            // extra_info be added to the outer object.
            try {
                dlJson.put("bundle_url", mDownloadInfo.bundleUrl);
                dlJson.put("sec_bundle_url", mDownloadInfo.secBundleUrl);
                dlJson.put("bundle_version", mDownloadInfo.version);
                dlJson.put("md5", mDownloadInfo.md5);
                dlJson.put("dl_occasion", mDownloadInfo.occasion);
                dlJson.put("dl_priority", mDownloadInfo.priority);
            } catch (JSONException e) {
                // Should not happen.
            }
            json.put("dl_info", dlJson);

            if (mExtraInfo != null) {
                JSONObject extraJson = new JSONObject();
                for (Map.Entry<String, String> entry : mExtraInfo.entrySet()) {
                    extraJson.put(entry.getKey(), entry.getValue());
                }
                json.put("extra_info", extraJson);
            }
        } catch (JSONException e) {
            // Should not happen.
        }
    }

    /**
     * create config from json.
     */
    public void parseFrom(JSONObject json) {
        // optString returns an empty string for a missing key. A field that serializeTo omitted
        // because it was null therefore comes back empty, not null.
        mName = json.optString("name");
        mVersion = json.optString("bundle_version");
        mETag = json.optString("etag");
        mLastModified = json.optString("last_modified");
        mPath = json.optString("bundle_path");
        mBundleType = json.optString("bundle_type");

        mDownloadState = json.optInt("dl_state");
        // Requires dl_info to be present: optJSONObject returns null when it is missing, and the
        // next line would then throw a NullPointerException.
        JSONObject dlJson = json.optJSONObject("dl_info");
        mDownloadInfo.bundleUrl = dlJson.optString("bundle_url");
        mDownloadInfo.secBundleUrl = dlJson.optString("sec_bundle_url");
        mDownloadInfo.version = dlJson.optString("bundle_version");
        mDownloadInfo.md5 = dlJson.optString("md5");
        mDownloadInfo.occasion = dlJson.optInt("dl_occasion");
        mDownloadInfo.priority = dlJson.optInt("dl_priority");

        // extra_info is optional. When it is absent, mExtraInfo keeps whatever value it had
        // before.
        JSONObject json_extra = json.optJSONObject("extra_info");
        if (json_extra != null) {
            mExtraInfo = new HashMap<String, String>();
            Iterator it = json_extra.keys();
            while (it.hasNext()) {
                String key = (String) it.next();
                String value = json_extra.optString(key);
                mExtraInfo.put(key, value);
            }
        }
    }

    /**
     * Copies identity and download fields from the upgrade info. ETag, Last-Modified, path, state
     * and DownloadInfo.version are left untouched. The copied extras drop bundle_type, dl_occasion
     * and dl_priority, which are already held in dedicated fields.
     */
    public void parseFromUpgradeInfo(UpgradeInfo info) {
        mName = info.mBundleName;
        mBundleType = info.mBundleType;
        mVersion = info.mVersion;

        mDownloadInfo.bundleUrl = info.mBundleUrl;
        mDownloadInfo.secBundleUrl = info.mSecBundleUrl;
        mDownloadInfo.md5 = info.mMd5;
        mDownloadInfo.occasion = info.getDlOccasion();
        mDownloadInfo.priority = info.getDlPriority();

        if (info.extraParams != null) {
            mExtraInfo = new HashMap<String, String>();
            mExtraInfo.putAll(info.extraParams);
            //清除extra_info中的特殊字段
            if (mExtraInfo != null) {
                mExtraInfo.remove("bundle_type");
                mExtraInfo.remove("dl_occasion");
                mExtraInfo.remove("dl_priority");
            }
        }
    }

    /**
     * 下载信息
     */
    public static final class DownloadInfo {
        public String bundleUrl;
        public String secBundleUrl;
        public String version;
        public String md5;
        public int occasion;
        public int priority;
    }

}
