/*
 * Base for modules that ModuleRegistry.initAll initializes once, tracked by the package-private
 * flag.
 */
package com.uc.nezha.module;

public abstract class ModuleBase {
    volatile boolean initialized = false;
    public abstract void initialize();
}
