/*
 * Helpers that read bundle parameters from upgrade response items, order upgrade infos by download
 * priority and decide whether a finished download succeeded.
 */
package com.uc.ucache.util;

import com.uc.ucache.base.DownloadResult;
import com.uc.ucache.bundle.DownloadTask;
import com.uc.ucache.bundle.UpgradeInfo;
import com.uc.ucache.upgrade.model.BundleItem;
import com.uc.ucache.upgrade.model.KeyValue;
import com.uc.util.base.crypto.Md5Util;

import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

public final class UpgradeHelper {
    private static char[] urlDelimiters = new char[]{'?', '/', '&', '#'};

    /**
     * Returns the value of the first bundle_type parameter, or an empty string when there are no
     * parameters or none matches.
     */
    public static String getBundleType(BundleItem bundleItem) {
        String value = "";
        if (!(bundleItem.params == null || bundleItem.params.isEmpty())) {
            for (KeyValue keyValue : bundleItem.params) {
                if ("bundle_type".equals(keyValue.getKey())) {
                    value = keyValue.getValue();
                    break;
                }
            }
        }
        return value;
    }

    /**
     * Copies every parameter into a new map; a key repeated in the list keeps its last value.
     */
    public static HashMap<String, String> toParamMap(BundleItem bundleItem) {
        HashMap<String, String> hashMap = new HashMap();
        if (!(bundleItem.params == null || bundleItem.params.isEmpty())) {
            for (KeyValue keyValue : bundleItem.params) {
                hashMap.put(keyValue.getKey(), keyValue.getValue());
            }
        }
        return hashMap;
    }

    /**
     * Sorts in place by ascending priority, so priority 1 comes before 5. Collections.sort is
     * stable, so equal priorities keep their order.
     */
    public static void sortByPriority(List<UpgradeInfo> list) {
        Collections.sort(list, new Comparator() {
            @Override
            public final int compare(Object first, Object second) {
                return ((UpgradeInfo) first).getDlPriority() - ((UpgradeInfo) second).getDlPriority();
            }
        });
    }

    // Fails on a non-200 status, an empty body or an MD5 mismatch
    public static boolean isDownloadFailed(DownloadTask downloadTask) {
        // downloadTask.response must be non-null. A null expected MD5 skips the digest check, and
        // the comparison ignores case, so upper- and lower-case hex digests both match.
        DownloadResult downloadResult = downloadTask.response;
        String expectedMd5 = downloadTask.mMd5;
        return (!"200".equals(downloadResult.statusCode) || downloadResult.originalData == null || downloadResult.originalData.length <= 0 || (expectedMd5 != null && expectedMd5.compareToIgnoreCase(Md5Util.MD5(downloadResult.originalData)) != 0)) ? true : false;
    }
}
