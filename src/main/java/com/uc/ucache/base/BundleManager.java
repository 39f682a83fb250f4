package com.uc.ucache.base;

import java.util.List;
import java.util.Map;

/**
 * The HTTP downloader UCache fetches bundles with (installed in UCacheGlobals.bundleManager).
 */
public interface BundleManager {
    void download(RequestParams params, DownloadCallback callback);

    interface DownloadCallback {
        void setHeaders(Map<String, List<String>> headers);

        void onResponse(DownloadResult result);
    }
}
