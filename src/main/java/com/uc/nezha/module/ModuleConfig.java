/*
 * Ordered list of module classes for ModuleRegistry. addModules appends in argument order, keeps
 * duplicates and returns this for chaining.
 */
package com.uc.nezha.module;

import java.util.ArrayList;
import java.util.List;

public final class ModuleConfig {
    List<Class<? extends ModuleBase>> modules = new ArrayList<>();

    public final ModuleConfig addModules(Class<? extends ModuleBase>... maps) {
        for (int i = 0; i < maps.length; i++) {
            Class<? extends ModuleBase> module = maps[i];
            modules.add(module);
        }

        return this;
    }
}
