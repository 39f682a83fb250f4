/*
 * Scans the currently effective CMS items for this resource code and returns the first match with
 * non-null data, skipping matches whose data is null. The key must be non-null.
 */
package com.uc.platform.sample;

import com.uc.sdk.cms.CMSService;
import com.uc.sdk.cms.model.bean.CMSDataItemDetail;

/**
 * 读取一个资源码当前生效的 CMS 数据(原始 JSON), 没有时为空串
 */
public final class CmsResourceReader {
    private final String key;

    public CmsResourceReader(String key) {
        this.key = key;
    }

    public String read() {
        for (CMSDataItemDetail item : CMSService.getInstance().getAllEffectiveCMSData()) {
            if (key.equals(item.resCode) && item.data != null) {
                return item.data;
            }
        }
        return "";
    }
}
