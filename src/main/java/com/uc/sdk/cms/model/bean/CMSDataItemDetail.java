/*
 * A plain pair of public, mutable fields: a resource code and its raw data string.
 */
package com.uc.sdk.cms.model.bean;

/**
 * 一条生效中的 CMS 数据：资源码和原始数据
 */
public final class CMSDataItemDetail {
    public String resCode;
    public String data;

    public CMSDataItemDetail(String resCode, String data) {
        this.resCode = resCode;
        this.data = data;
    }
}
