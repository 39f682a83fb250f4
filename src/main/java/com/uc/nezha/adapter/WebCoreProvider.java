package com.uc.nezha.adapter;

import android.content.Context;

import com.uc.nezha.module.ModuleConfig;
import com.uc.nezha.feature.FeatureConfig;
import com.uc.nezha.plugin.PluginContext;

/**
 * 该接口描述了SDK对web内核的控制与交互
 */
public interface WebCoreProvider {
    /**
     * 核心的初始化过程
     * <br> 初始化模块的配置
     */
    void init(Marker marker, ModuleConfig config);

    /**
     * 为模块安装核心功能
     * <br> 设置功能的配置
     * <br> 核心可能未就绪，此时延后到核心就绪
     */
    void installFeatures(FeatureConfig config);

    /**
     * 为模块创建一个核心容器
     */
    NezhaWebView createContainer(Context context, PluginContext container);
}
