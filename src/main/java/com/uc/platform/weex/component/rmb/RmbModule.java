package com.uc.platform.weex.component.rmb;

import com.taobao.weex.common.WXModule;

/**
 * The "uc-rmb" module pages ask for (人民币组件); its methods run in the page's script engine.
 */
public class RmbModule extends WXModule {
}
