/*
 * onFail's errorCode is either an HTTP status or one of UpgradeClient's own codes, 101 to 106.
 */
package com.uc.upgrade.sdk;

import com.uc.upgrade.protocol.ServerResponse;

/**
 * 升级检测结果，在请求的工作线程回调
 */
public interface UpgradeCallback {
    void onResponse(UpgradeRequest request, ServerResponse.ResponseBody responseBody);

    void onFail(UpgradeRequest request, int errorCode, String errorMsg);
}
