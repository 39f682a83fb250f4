/*
 * Converts between a JSON object carrying a "data" array and BundleInfo objects, using a registry
 * of handlers keyed by bundle type to parse each element. bundleInfosToJson writes the same "data"
 * shape, so its output can be read back by parseBundleInfos with the same registry.
 */
package com.uc.ucache.util;

import com.uc.ucache.bundle.BundleInfo;
import com.uc.ucache.handler.BundleHandlerRegistry;
import com.uc.ucache.handler.BundleInfoHandler;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class BundleInfoParser {
    private static JSONArray getArray(String json) {
        try {
            return new JSONObject(json).getJSONArray("data");
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * Returns null when the text is not a JSON object or lacks a "data" array, but an empty list
     * when the array is present and nothing parses.
     */
    public static List<BundleInfo> parseBundleInfos(String json, BundleHandlerRegistry handlers) {
        BundleInfoHandler handler;
        JSONArray jSONArray = getArray(json);
        if (jSONArray == null) {
            return null;
        }
        List<BundleInfo> arrayList = new ArrayList();
        for (int i = 0; i < jSONArray.length(); i++) {
            JSONObject optJSONObject = jSONArray.optJSONObject(i);
            String optString = optJSONObject.optString("bundle_type");
            BundleInfo bundleInfo = null;
            // Elements whose bundle_type has no registered handler, or whose handler returns null,
            // are dropped without notice.
            handler = handlers.handlers.get(optString);
            if (handler != null) {
                bundleInfo = handler.parseBizBundleInfo(optJSONObject);
            }
            if (bundleInfo != null) {
                arrayList.add(bundleInfo);
            }
        }
        return arrayList;
    }

    /**
     * A null or empty map, or a JSON failure while serializing, yields the empty string rather
     * than null; null map values are skipped.
     */
    public static String bundleInfosToJson(Map<String, BundleInfo> bundleInfoMap) {
        if (bundleInfoMap != null) {
            if (!bundleInfoMap.isEmpty()) {
                JSONObject jSONObject = new JSONObject();
                JSONArray jSONArray = new JSONArray();
                try {
                    jSONObject.put("data", jSONArray);
                    for (BundleInfo bundleInfo : bundleInfoMap.values()) {
                        if (bundleInfo != null) {
                            JSONObject jSONObject2 = new JSONObject();
                            bundleInfo.serializeTo(jSONObject2);
                            jSONArray.put(jSONObject2);
                        }
                    }
                    return jSONObject.toString();
                } catch (JSONException e) {
                    return "";
                }
            }
        }
        return "";
    }
}
