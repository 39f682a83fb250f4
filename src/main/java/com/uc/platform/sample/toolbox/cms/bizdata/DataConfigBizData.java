package com.uc.platform.sample.toolbox.cms.bizdata;

import com.uc.sdk.cms.data.BaseCMSBizData;

/**
 * Adds no fields to the base type and only types the cms_test_dataconfig read.
 */
public class DataConfigBizData extends BaseCMSBizData {
}
