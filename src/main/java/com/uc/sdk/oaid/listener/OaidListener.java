/*
 * Single callback through which an OAID lookup hands back its result.
 */
package com.uc.sdk.oaid.listener;

/**
 * 设备OAID获取结果回调，oaid为空表示设备没有返回OAID
 */
public interface OaidListener {
    void onOaidResult(String oaid);
}
