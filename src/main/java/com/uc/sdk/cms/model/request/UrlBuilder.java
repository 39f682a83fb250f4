/*
 * Accumulates "&key=value" query pairs for a base URL supplied by subclasses. All builders share
 * one static executor, so duplicate tracking spans every builder.
 */
package com.uc.sdk.cms.model.request;

import com.uc.sdk.cms.ut.CmsStats;
import com.uc.sdk.cms.utils.Logger;
import com.uc.sdk.cms.utils.StringUtils;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public abstract class UrlBuilder {
    private static RequestExecutor defaultExecutor = new HttpRequestExecutor();
    RequestExecutor executor = defaultExecutor;

    /**
     * Set by calling the abstract getBaseUrl during construction, before any subclass field is
     * initialized, so overrides must not read subclass fields.
     */
    String baseUrl = getBaseUrl();

    StringBuilder queryParams;

    Object mTag;

    public abstract String getBaseUrl();

    public final UrlBuilder appendParam(String key, String value) {
        if(queryParams == null) {
            queryParams = new StringBuilder();
        }
        if(StringUtils.isNotEmpty(value)) {
            try {
                value = URLEncoder.encode(value, "UTF-8");
            } catch (Throwable e) {
                Logger.w(e);
                Map<String,String> map = new HashMap<>(8);
                map.put("msg", "encode:" + e.getMessage());
                CmsStats.Holder.getInstance();
                CmsStats.stat("ev_error", "encrypt", map);
            }
        }
        // Only values are encoded: appendParam("a", "x y") adds "&a=x+y". Keys go in raw, and a
        // value that fails to encode is appended as is.
        queryParams.append("&").append(key).append("=").append(value);
        return this;
    }
}
