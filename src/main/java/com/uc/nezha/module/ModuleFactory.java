package com.uc.nezha.module;

/**
 * Creates a module through its no-arg constructor.
 */
final class ModuleFactory {
    static ModuleBase create(Class<? extends ModuleBase> clz) throws Exception {
        return clz.newInstance();
    }
}
