package com.uc.ucache.upgrade.common;

/**
 * A module to ask the upgrade server about; upgradeType 1 is a first install, 2 an update.
 */
public final class ModuleInfo {
    public String mModuleName;
    public String mVersionName;
    public int upgradeType;
}
