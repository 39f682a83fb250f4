package com.uc.nezha.plugin.a;

/**
 * 容器加载完插件后发给插件的事件
 */
public final class PluginEvent {
}
