package com.uc.platform.weex.component.picker;

import com.taobao.weex.common.WXModule;

/**
 * The "picker" module pages ask for; its methods run in the page's script engine.
 */
public class PickerModule extends WXModule {
}
