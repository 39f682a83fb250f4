package com.uc.nezha.plugin;

/**
 * 为每个容器新建插件实例：已挂到别的容器上的插件会被适配器跳过，所以不能共用一个实例
 */
public final class PluginRegistry {

    /**
     * Returns null when the class cannot be instantiated; the adapter then skips it.
     */
    public static Plugin getPlugin(Class<? extends Plugin> clz) {
        try {
            return clz.newInstance();
        } catch (Exception e) {
            return null;
        }
    }

    private PluginRegistry() {
    }
}
