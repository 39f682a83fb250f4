/*
 * Adds no fields to the base CMS item; CmsActivity parses test_resource with it.
 */
package com.uc.platform.sample.toolbox.cms.bizdata;

import com.uc.sdk.cms.data.BaseCMSBizData;

public class TestResourceBizData extends BaseCMSBizData {
}
