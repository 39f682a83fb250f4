/*
 * One entry of UpgradeMeta.modules: the name, version and upgrade type being asked about.
 */
package com.uc.ucache.upgrade.model;

public final class ModuleParam {
    public String name;
    public String version;
    public int upgradeType;

    public String getName() {
        return name;
    }
}
