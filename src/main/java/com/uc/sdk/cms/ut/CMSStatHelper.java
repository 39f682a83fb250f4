/*
 * Builds the display statistic for one resource code and sends it through CmsStats.
 */
package com.uc.sdk.cms.ut;

import com.uc.sdk.cms.data.CMSData;

import java.util.HashMap;
import java.util.Map;

public final class CMSStatHelper {
    /**
     * 业务展示了某个资源码的数据时上报，带上它的实验 id 和物料 id
     */
    public static void statDisplay(String resCode, CMSData<?> data, Map<String, String> extra) {
        Map<String, String> kv = new HashMap<>();
        if (extra != null) {
            kv.putAll(extra);
        }
        // These three keys are put after the extras, so they override any same-named entries the
        // caller passed.
        kv.put("res_code", resCode);
        // data is dereferenced without a null check, so callers must pass a non-null CMSData.
        kv.put("test_id", data.getTestId());
        kv.put("data_id", data.getDataId());
        CmsStats.stat("ev_display", "display", kv);
    }
}
