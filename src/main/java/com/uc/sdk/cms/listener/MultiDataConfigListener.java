/*
 * Receives one resource code's list-form CMS data when it changes; hasUpdated tells whether an
 * update brought it.
 */
package com.uc.sdk.cms.listener;

import com.uc.sdk.cms.data.BaseCMSBizData;
import com.uc.sdk.cms.data.CMSMultiData;

/**
 * 多条数据配置变化回调，在主线程回调
 */
public interface MultiDataConfigListener<T extends BaseCMSBizData> {
    void onMultiDataChanged(String resCode, CMSMultiData<T> data, boolean hasUpdated);
}
