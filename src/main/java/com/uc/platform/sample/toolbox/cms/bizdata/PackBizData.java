/*
 * CMS business item parsed from JSON, with an icon file name.
 */
package com.uc.platform.sample.toolbox.cms.bizdata;

import com.alibaba.fastjson.annotation.JSONField;
import com.uc.sdk.cms.data.BaseCMSBizData;

public class PackBizData extends BaseCMSBizData {
    @JSONField(name = "icon")
    public String icon;
}
