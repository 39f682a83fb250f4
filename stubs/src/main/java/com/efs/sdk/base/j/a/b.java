package com.efs.sdk.base.j.a;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the efs report SDK's event (shrunk names as called): a page id and its params.
 */
public final class b {
    public final Map<String, Object> params = new LinkedHashMap<>();

    public b(String pageId) {
        params.put("page_id", pageId);
    }

    /** Adds the event's params. */
    public void L(Map<String, Object> values) {
        if (values != null) {
            params.putAll(values);
        }
    }
}
