/*
 * Tracks the AB test ids and data ids of the effective CMS items as sorted, de-duplicated,
 * comma-joined strings, and calls the listener only when one of the strings changes. Both writers
 * are synchronized, so the compare and the update happen together, while the getters read the
 * volatile fields without locking.
 */
package com.uc.sdk.cms.abtest;

import com.uc.sdk.cms.listener.ABTestDataListener;

import java.util.Collection;
import java.util.TreeSet;

/**
 * 当前用户所处的 AB 实验：生效数据的实验 id、物料 id 组合（逗号分隔），变化时通知 ABTestDataListener
 */
public final class ABTestHelper {
    private static final ABTestHelper sInstance = new ABTestHelper();

    private volatile String testIds = "";
    private volatile String dataIds = "";

    public static ABTestHelper getInstance() {
        return sInstance;
    }

    public String getTestIds() {
        return testIds;
    }

    public String getDataIds() {
        return dataIds;
    }

    /**
     * 清除记录的实验组合，下次数据更新时重新通知
     */
    public synchronized void clearABTestData() {
        testIds = "";
        dataIds = "";
    }

    /**
     * @param ids 每条生效数据的 {实验 id, 物料 id}
     */
    public synchronized void onDataUpdated(Collection<String[]> ids, ABTestDataListener listener) {
        // TreeSet sorts and drops duplicates, so ids {"b","a","b"} and {"a","b"} both give "a,b"
        // and don't count as a change.
        TreeSet<String> tests = new TreeSet<>();
        TreeSet<String> datas = new TreeSet<>();
        for (String[] pair : ids) {
            if (pair[0] != null && !pair[0].isEmpty()) {
                tests.add(pair[0]);
            }
            if (pair[1] != null && !pair[1].isEmpty()) {
                datas.add(pair[1]);
            }
        }
        String newTestIds = String.join(",", tests);
        String newDataIds = String.join(",", datas);
        // After clearABTestData the stored strings are "", so the next non-empty set is reported
        // again; an empty set right after a clear sends no callback.
        if (newTestIds.equals(testIds) && newDataIds.equals(dataIds)) {
            return;
        }
        // Moving from some ids to none calls onABTestStop instead of onABTestDataChanged; the
        // fields are updated even with no listener.
        boolean stop = newTestIds.isEmpty() && newDataIds.isEmpty();
        testIds = newTestIds;
        dataIds = newDataIds;
        if (listener != null) {
            if (stop) {
                listener.onABTestStop();
            } else {
                listener.onABTestDataChanged(newTestIds, newDataIds);
            }
        }
    }
}
