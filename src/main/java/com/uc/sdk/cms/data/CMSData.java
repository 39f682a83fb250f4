/*
 * Read-only view that CmsDataManager.fill builds from one cached item; the fields are
 * package-private, so only code in this package sets them.
 */
package com.uc.sdk.cms.data;

/**
 * 一个资源码的数据配置：实验信息、生效时间和第一条业务数据
 */
public class CMSData<T extends BaseCMSBizData> {
    String resCode;
    String testId;
    String dataId;
    long startTime;
    long endTime;
    /**
     * Null when the item's "items" list is missing or empty.
     */
    T bizData;

    public String getResCode() {
        return resCode;
    }

    public String getTestId() {
        return testId;
    }

    public String getDataId() {
        return dataId;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public T getBizData() {
        return bizData;
    }
}
