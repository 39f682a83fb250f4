/*
 * Singleton that owns the CMS data. loadCache fills the in-memory items map and sumInfo from
 * CmsFileCache, and fetch asks CmsDataFetcher for data with that sumInfo. onResponse compares the
 * returned items with the saved ones, rewrites changed res codes, removes dropped ones, downloads
 * image packs and saves a new index. The getters read only the in-memory items and count an item
 * only while its start/end window covers the current time. Change listeners run later on the main
 * thread through mHandler, while AB ids and result callbacks run on the thread that delivers the
 * response.
 */
package com.uc.sdk.cms.data;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.uc.sdk.cms.abtest.ABTestHelper;
import com.uc.sdk.cms.listener.ABTestDataListener;
import com.uc.sdk.cms.listener.CMSUpdateCallback;
import com.uc.sdk.cms.listener.DataConfigListener;
import com.uc.sdk.cms.listener.MultiDataConfigListener;
import com.uc.sdk.cms.listener.ParamConfigListener;
import com.uc.sdk.cms.model.bean.CMSDataItemDetail;
import com.uc.sdk.cms.model.cache.CmsFileCache;
import com.uc.sdk.cms.model.request.CmsDataFetcher;
import com.uc.sdk.cms.model.request.ResponseCallback;
import com.uc.sdk.cms.utils.FileUtils;
import com.uc.sdk.cms.utils.Logger;
import com.uc.sdk.cms.utils.StringUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * CMS 数据：请求 /open-cms，解析后按资源码写入 CmsFileCache，通知数据监听和 AB 实验。
 * 响应格式 {"code":0,"msg":"","sum_info":"...","data":[item...]}，data 为空表示与 sum_info 对应的数据没有变化；
 * item 为 {"res_code","test_id","data_id","start_time","end_time"(秒, 0 不限),"img_pack"(图片包 zip),"items":[业务数据]}。
 * 网络错误时 5 秒后重试，最多 3 次（消息 1）。
 */
public final class CmsDataManager {
    private static final int MSG_RETRY = 1;
    private static final int MAX_RETRY = 3;
    private static final long RETRY_DELAY = 5000L;
    private static final CmsDataManager sInstance = new CmsDataManager();

    /**
     * A retry message reruns a non-forced fetch with no caller callback, so a retried result
     * reaches only updateCallback.
     */
    public final Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_RETRY) {
                fetch(false, null);
            }
        }
    };

    private final CmsDataFetcher fetcher = new CmsDataFetcher();
    /**
     * Maps each res code to its raw item JSON; this is the only data the getters read.
     */
    private final Map<String, JSONObject> items = new ConcurrentHashMap<>();
    /**
     * Holds the last class asked for through getDataConfig or getMultiDataConfig for each res
     * code; notifyChanged parses with it.
     */
    private final Map<String, Class<? extends BaseCMSBizData>> bizClasses = new ConcurrentHashMap<>();
    /**
     * Maps each res code to listeners of any of the three listener types; a CopyOnWriteArrayList
     * lets listeners be added or removed while a notification loop iterates.
     */
    private final Map<String, List<Object>> listeners = new ConcurrentHashMap<>();
    /**
     * This digest is sent with non-forced fetches; "" asks for everything, the same as a forced
     * fetch.
     */
    private volatile String sumInfo = "";
    /**
     * Counts errors since the last response of any kind; onResponse resets it.
     */
    private int retryCount;
    private OkHttpClient packClient;
    /**
     * Set by downloadImagePack during one onResponse; when true, sum_info is saved as "" so the
     * next fetch asks for all data again.
     */
    private boolean packFailed;

    public CMSUpdateCallback updateCallback;
    public ABTestDataListener abTestListener;

    public static CmsDataManager getInstance() {
        return sInstance;
    }

    public Handler getHandler() {
        return mHandler;
    }

    /**
     * 从缓存读入上次的数据
     */
    public void loadCache() {
        // Cleared first, so with no saved index the map ends empty and sumInfo "", which makes the
        // first fetch a full one.
        items.clear();
        sumInfo = "";
        String index = CmsFileCache.loadDefaultData();
        if (StringUtils.isNotEmpty(index)) {
            try {
                JSONObject json = JSON.parseObject(index);
                sumInfo = json.getString("sum_info");
                JSONArray codes = json.getJSONArray("res_codes");
                for (int i = 0; codes != null && i < codes.size(); i++) {
                    String data = CmsFileCache.loadData(codes.getString(i));
                    if (StringUtils.isNotEmpty(data)) {
                        items.put(codes.getString(i), JSON.parseObject(data, Feature.OrderedField));
                    }
                }
            } catch (Exception e) {
                Logger.w(e);
            }
        }
        // Reports the cached AB ids before any network answer, so abTestListener must already be
        // set, as CMSService.init does.
        ABTestHelper.getInstance().onDataUpdated(testIds(), abTestListener);
    }

    /**
     * @param force 为 true 时不带 sum_info，请求全部数据
     */
    public void fetch(boolean force, final CMSUpdateCallback callback) {
        fetcher.fetchData(force ? "" : sumInfo, new ResponseCallback() {
            @Override
            public void onSuccess(String data) {
                onResponse(data, callback);
            }

            @Override
            public void onError(int errCode, String errMsg) {
                // Trace: the first error schedules a retry 5 s later and each failed retry
                // schedules another until retryCount reaches 3; after that, errors only report
                // failure until a response resets the count. removeMessages keeps at most one
                // retry pending.
                if (retryCount < MAX_RETRY) {
                    retryCount++;
                    mHandler.removeMessages(MSG_RETRY);
                    mHandler.sendEmptyMessageDelayed(MSG_RETRY, RETRY_DELAY);
                }
                // Failure is reported on every error, whether or not a retry was scheduled.
                notifyResult(callback, String.valueOf(errCode), errMsg);
            }
        });
        // Checked after fetchData returns; this reports code "-1" to the callbacks directly.
        if (fetcher.networkUnavailable) {
            notifyResult(callback, "-1", "network not available");
        }
    }

    private void onResponse(String data, CMSUpdateCallback callback) {
        // Any answer resets the retry count, even one that then fails to parse or carries a
        // non-zero code.
        retryCount = 0;
        JSONObject json;
        try {
            json = JSON.parseObject(data, Feature.OrderedField);
        } catch (Exception e) {
            Logger.w(e);
            notifyResult(callback, "-3", "parse error: " + e.getMessage());
            return;
        }
        // A non-zero code passes the server's code and msg to the callbacks and leaves the cache,
        // sumInfo and AB ids unchanged.
        if (json.getIntValue("code") != 0) {
            notifyResult(callback, json.getString("code"), json.getString("msg"));
            return;
        }

        JSONArray list = json.getJSONArray("data");
        // With no data array the cache stays as it is, but the AB ids below are still recomputed,
        // since an item may have entered or left its time window.
        if (list != null) {
            Map<String, JSONObject> fresh = new LinkedHashMap<>();
            for (int i = 0; i < list.size(); i++) {
                JSONObject item = list.getJSONObject(i);
                // If a res code appears twice, the later item replaces the earlier one and keeps
                // the first one's position.
                fresh.put(item.getString("res_code"), item);
            }
            final Set<String> changed = new LinkedHashSet<>();
            packFailed = false;
            for (Map.Entry<String, JSONObject> entry : fresh.entrySet()) {
                String text = entry.getValue().toJSONString();
                // Only items whose text differs from the saved file are rewritten, get their pack
                // downloaded and count as changed; an identical item triggers no listener.
                if (!text.equals(CmsFileCache.loadData(entry.getKey()))) {
                    CmsFileCache.saveData(entry.getKey(), text);
                    // If the download fails, the file just saved is deleted and packFailed is set.
                    // The next full fetch then finds this item different again and retries the
                    // pack, while the item stays in memory and in changed.
                    downloadImagePack(entry.getKey(), entry.getValue().getString("img_pack"));
                    changed.add(entry.getKey());
                }
            }
            // A present data list is treated as the full set: res codes missing from it are
            // deleted from disk here and from memory just below.
            for (String old : items.keySet()) {
                if (!fresh.containsKey(old)) {
                    CmsFileCache.deleteData(old);
                }
            }
            // putAll runs before retainAll, so a getter running in between may still see a dropped
            // res code but never misses a fresh one.
            items.putAll(fresh);
            items.keySet().retainAll(fresh.keySet());
            // Example: if one pack fails, the index is saved with sum_info "", and the next
            // non-forced fetch asks for all data.
            sumInfo = packFailed ? "" : json.getString("sum_info");
            JSONObject index = new JSONObject();
            index.put("sum_info", sumInfo);
            // loadCache reads this list back to find which item files to load.
            index.put("res_codes", new ArrayList<>(fresh.keySet()));
            CmsFileCache.saveDefaultData(index.toJSONString());
            // Posted, so listeners run on the main thread after the AB update and onComplete
            // below, and they check each item's time window only at that moment.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    notifyChanged(changed);
                }
            });
        }
        ABTestHelper.getInstance().onDataUpdated(testIds(), abTestListener);
        notifyResult(callback, null, null);
    }

    private void notifyResult(CMSUpdateCallback callback, String errCode, String errMsg) {
        // The caller's callback runs first, then the global one; one object passed as both is
        // called twice.
        for (CMSUpdateCallback cb : new CMSUpdateCallback[]{callback, updateCallback}) {
            if (cb == null) {
                continue;
            }
            // A null errCode marks success.
            if (errCode == null) {
                cb.onComplete();
            } else {
                cb.onFail(errCode, errMsg);
            }
        }
    }

    private List<String[]> testIds() {
        List<String[]> ids = new ArrayList<>();
        for (JSONObject item : items.values()) {
            if (isEffective(item)) {
                ids.add(new String[]{item.getString("test_id"), item.getString("data_id")});
            }
        }
        return ids;
    }

    private static boolean isEffective(JSONObject item) {
        // Times are in seconds. With start 100 and end 200 the item is effective for now from 100
        // to 199; end 0 means no end, and a missing start reads as 0.
        long now = System.currentTimeMillis() / 1000L;
        long start = item.getLongValue("start_time");
        long end = item.getLongValue("end_time");
        return start <= now && (end == 0 || now < end);
    }

    private JSONObject effectiveItem(String resCode) {
        JSONObject item = resCode != null ? items.get(resCode) : null;
        return item != null && isEffective(item) ? item : null;
    }

    public String getParamConfig(String resCode, String defaultValue) {
        JSONObject item = effectiveItem(resCode);
        JSONArray list = item != null ? item.getJSONArray("items") : null;
        // Only the first entry's "value" is used; a missing or empty list or a missing key falls
        // back to defaultValue.
        String value = list != null && !list.isEmpty() ? list.getJSONObject(0).getString("value") : null;
        return value != null ? value : defaultValue;
    }

    public <T extends BaseCMSBizData> CMSData<T> getDataConfig(String resCode, Class<T> clazz) {
        // Recorded even when no effective item exists, so later notifications for this res code
        // parse with this class.
        bizClasses.put(resCode, clazz);
        JSONObject item = effectiveItem(resCode);
        return item != null ? fill(new CMSData<T>(), item, clazz) : null;
    }

    public <T extends BaseCMSBizData> CMSMultiData<T> getMultiDataConfig(String resCode, Class<T> clazz) {
        bizClasses.put(resCode, clazz);
        JSONObject item = effectiveItem(resCode);
        if (item == null) {
            return null;
        }
        CMSMultiData<T> data = fill(new CMSMultiData<T>(), item, clazz);
        JSONArray list = item.getJSONArray("items");
        // Every entry is converted; a missing list gives an empty list, while bizData from fill
        // stays null.
        data.bizDataList = list != null ? list.toJavaList(clazz) : new ArrayList<T>();
        data.imagePackSavePath = imagePackDir(resCode);
        return data;
    }

    private static <T extends BaseCMSBizData, D extends CMSData<T>> D fill(D data, JSONObject item, Class<T> clazz) {
        data.resCode = item.getString("res_code");
        data.testId = item.getString("test_id");
        data.dataId = item.getString("data_id");
        data.startTime = item.getLongValue("start_time");
        data.endTime = item.getLongValue("end_time");
        JSONArray list = item.getJSONArray("items");
        data.bizData = list != null && !list.isEmpty() ? list.getJSONObject(0).toJavaObject(clazz) : null;
        return data;
    }

    public List<CMSDataItemDetail> getAllEffectiveCMSData() {
        List<CMSDataItemDetail> result = new ArrayList<>();
        for (Map.Entry<String, JSONObject> entry : items.entrySet()) {
            if (isEffective(entry.getValue())) {
                result.add(new CMSDataItemDetail(entry.getKey(), entry.getValue().toJSONString()));
            }
        }
        return result;
    }

    public void addListener(String resCode, Object listener) {
        // get, then putIfAbsent, then get again: two threads adding to a new res code end up on
        // the same list and neither listener is lost.
        List<Object> list = listeners.get(resCode);
        if (list == null) {
            listeners.putIfAbsent(resCode, new CopyOnWriteArrayList<>());
            list = listeners.get(resCode);
        }
        list.add(listener);
    }

    public void removeListener(Object listener) {
        for (List<Object> list : listeners.values()) {
            // List.remove drops the first equal occurrence in each res code's list.
            list.remove(listener);
        }
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private void notifyChanged(Set<String> changed) {
        for (String resCode : changed) {
            List<Object> list = listeners.get(resCode);
            // Skips res codes with no listeners and items not effective when the posted task runs;
            // such an item is announced again only if a later response changes it.
            if (list == null || effectiveItem(resCode) == null) {
                continue;
            }
            // Falls back to BaseCMSBizData when no getter has asked for this res code yet.
            Class clazz = bizClasses.containsKey(resCode) ? bizClasses.get(resCode) : BaseCMSBizData.class;
            for (Object listener : list) {
                // Values are re-read through the public getters, which record clazz for the res
                // code again; the last argument is always true here.
                if (listener instanceof ParamConfigListener) {
                    ((ParamConfigListener) listener).onParamChanged(resCode, getParamConfig(resCode, null), true);
                } else if (listener instanceof DataConfigListener) {
                    ((DataConfigListener) listener).onDataChanged(resCode, getDataConfig(resCode, clazz), true);
                } else if (listener instanceof MultiDataConfigListener) {
                    ((MultiDataConfigListener) listener).onMultiDataChanged(resCode, getMultiDataConfig(resCode, clazz), true);
                }
            }
        }
    }

    private static String imagePackDir(String resCode) {
        return CmsFileCache.getCacheDir(resCode) + File.separator + "img_pack";
    }

    /**
     * 下载资源码的图片包 zip 并解压到它的图片包目录
     */
    private void downloadImagePack(String resCode, String url) {
        // With no pack url the existing pack folder is kept as it is.
        if (StringUtils.isEmpty(url)) {
            return;
        }
        String dir = imagePackDir(resCode);
        // The old pack is removed before the download, so files from the previous pack don't mix
        // with the new ones.
        FileUtils.delete(dir);
        FileUtils.ensureDir(dir);
        // One client is created on first use and reused; the call below runs synchronously on the
        // calling thread.
        if (packClient == null) {
            packClient = new OkHttpClient();
        }
        try (Response response = packClient.newCall(new Request.Builder().url(url).build()).execute();
             ZipInputStream zip = new ZipInputStream(response.body().byteStream())) {
            // A non-2xx status throws here and lands in the catch below like any other failure.
            if (!response.isSuccessful()) {
                throw new IOException("image pack http " + response.code());
            }
            String base = new File(dir).getCanonicalPath() + File.separator;
            byte[] buf = new byte[8192];
            for (ZipEntry entry; (entry = zip.getNextEntry()) != null; ) {
                File out = new File(dir, entry.getName());
                // Directory entries are skipped because folders are made from file parents, and
                // entries whose canonical path falls outside the pack folder, such as "../x", are
                // skipped too.
                if (entry.isDirectory() || !out.getCanonicalPath().startsWith(base)) {
                    continue;
                }
                // Creates the parent folders for nested names like "a/b.png".
                FileUtils.ensureDir(out.getParent());
                try (OutputStream os = new FileOutputStream(out)) {
                    for (int n; (n = zip.read(buf)) != -1; ) {
                        os.write(buf, 0, n);
                    }
                }
            }
        } catch (Exception e) {
            Logger.w(e);
            // Any failure, even partway through extraction, deletes the saved item file and sets
            // packFailed; files already extracted stay in place.
            CmsFileCache.deleteData(resCode);
            packFailed = true;
        }
    }
}
