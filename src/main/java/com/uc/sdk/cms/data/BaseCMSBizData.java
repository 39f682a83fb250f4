package com.uc.sdk.cms.data;

/**
 * 业务数据的基类，业务按 CMS 下发的字段继承扩展
 */
public class BaseCMSBizData {
}
