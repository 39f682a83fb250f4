package com.uc.nezha.adapter;

/**
 * 传入 WebCoreProvider#init 的标记接口
 * @see com.uc.nezha.module.ModuleConfig 模块配置接口
 * @see com.uc.nezha.feature.FeatureConfig Feature功能配置接口
 */
public interface Marker {
}
