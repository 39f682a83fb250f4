package com.uc.nezha.plugin.jsbridge;

import com.uc.base.jssdk.JsBridge;

public interface ShellBridgeSpec {
  /**
   * 创建Java-JS桥接JavaScriptInterface对象
   *
   * @param impl 桥接对象
   * @return 桥接JavaScriptInterface
   */
  Object create(JsBridge impl);

  /**
   * 获取JavaScriptInterface名称
   *
   * @return 名称
   */
  String getObjectName();

  /**
   * 获取从Java端向JS端派发事件的脚本模板，%1$s为事件名，%2$s为事件参数
   *
   * @return JS脚本模板
   */
  String getScriptTemplate();

  /**
   * 获取JavaScriptInterface中调用返回的方法名称
   *
   * @return 方法名称
   */
  String getMethodName();
}
