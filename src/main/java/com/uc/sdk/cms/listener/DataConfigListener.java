/*
 * Receives one resource code's single-item CMS data when its config changes, plus an updated flag.
 */
package com.uc.sdk.cms.listener;

import com.uc.sdk.cms.data.BaseCMSBizData;
import com.uc.sdk.cms.data.CMSData;

/**
 * 数据配置变化回调，在主线程回调
 */
public interface DataConfigListener<T extends BaseCMSBizData> {
    void onDataChanged(String resCode, CMSData<T> data, boolean hasUpdated);
}
