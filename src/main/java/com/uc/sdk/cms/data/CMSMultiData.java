/*
 * Adds every item entry parsed as T and the image pack folder; CmsDataManager.getMultiDataConfig
 * fills both.
 */
package com.uc.sdk.cms.data;

import java.util.List;

/**
 * 一个资源码的多条业务数据，以及它的图片包解压目录
 */
public class CMSMultiData<T extends BaseCMSBizData> extends CMSData<T> {
    List<T> bizDataList;
    /**
     * Set even when no pack was ever downloaded.
     */
    String imagePackSavePath;

    public List<T> getBizDataList() {
        return bizDataList;
    }

    public String getImagePackSavePath() {
        return imagePackSavePath;
    }
}
