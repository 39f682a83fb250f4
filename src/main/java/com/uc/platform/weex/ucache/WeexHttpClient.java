/*
 * Runs the cache's bundle downloads over the Weex HTTP adapter. download copies each request field
 * from RequestParams into a WXRequest and sends it through HttpAdapter. Received headers go to the
 * callback, and the final WXResponse is converted into a DownloadResult for onResponse. Start and
 * progress events are ignored, and a null callback simply receives nothing.
 */
package com.uc.platform.weex.ucache;

import com.taobao.weex.adapter.IWXHttpAdapter;
import com.taobao.weex.common.WXRequest;
import com.taobao.weex.common.WXResponse;
import com.uc.platform.weex.stats.HttpAdapter;
import com.uc.ucache.base.BundleManager;
import com.uc.ucache.base.DownloadResult;
import com.uc.ucache.base.RequestParams;

import java.util.List;
import java.util.Map;

public final class WeexHttpClient implements BundleManager {
    /**
     * One adapter instance per client, reused for every download.
     */
    private HttpAdapter sender = new HttpAdapter();

    @Override
    public final void download(RequestParams requestParams, final DownloadCallback callback) {
        HttpAdapter requestSender = this.sender;
        WXRequest wxRequest = new WXRequest();
        wxRequest.method = requestParams.method;
        wxRequest.body = requestParams.body;
        wxRequest.paramMap = requestParams.paramMap;
        wxRequest.url = requestParams.url;
        wxRequest.instanceId = requestParams.instanceId;
        wxRequest.priority = requestParams.priority;
        wxRequest.timeoutMs = requestParams.timeoutMs;

        requestSender.sendRequest(wxRequest, new IWXHttpAdapter.OnHttpListener() {
            @Override
            public final void onHeadersReceived(int statusCode, Map<String, List<String>> headers) {
                // Headers are handed over as soon as they arrive, before the body reaches
                // onHttpFinish.
                if (callback != null) {
                    callback.setHeaders(headers);
                }
            }

            @Override
            public final void onHttpFinish(WXResponse wxResponse) {
                // When the response is null nothing is delivered, so the callback never receives
                // onResponse for that request.
                if (callback != null && wxResponse != null) {
                    // Fields are copied one by one, and the data arrays and maps are assigned by
                    // reference, not duplicated.
                    DownloadResult response = new DownloadResult();
                    response.statusCode = wxResponse.statusCode;
                    response.errorCode = wxResponse.errorCode;
                    response.errorMsg = wxResponse.errorMsg;
                    response.data = wxResponse.data;
                    response.originalData = wxResponse.originalData;
                    response.extendParams = wxResponse.extendParams;
                    new StringBuilder("response.statusCode:").append(response.statusCode);
                    new StringBuilder("response.errorCode:").append(response.errorCode);
                    new StringBuilder("response.errorMsg:").append(response.errorMsg);
                    new StringBuilder("response.data:").append(response.data);
                    new StringBuilder("response.extendParams:").append(response.extendParams);

                    callback.onResponse(response);
                }
            }

            // These three adapter events are not passed on to the callback.
            @Override
            public final void onHttpUploadProgress(int uploadProgress) {

            }

            @Override
            public final void onHttpStart() {

            }

            @Override
            public final void onHttpResponseProgress(int loadedLength) {

            }
        });
    }
}
