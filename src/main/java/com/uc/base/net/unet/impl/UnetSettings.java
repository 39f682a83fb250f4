/*
 * Java front for the native network settings. Each method is a single call into UNetSettingsJni,
 * and the class holds no fields, so every instance reads and writes the same native values. The
 * getters read back whatever native code holds at that moment, including values set from another
 * instance. Country, version and sub-version map to native setters with short names; the ucdc,
 * upaas and stat methods set their services' switches, urls and sampling.
 */
package com.uc.base.net.unet.impl;

import com.alibaba.mbg.unet.internal.UNetSettingsJni;

/**
 * The app's settings for the network services, kept by the native SettingsAdapter. Obtained from
 * UnetManager.getSettings once the engine is initialized.
 */
public final class UnetSettings {
    /**
     * The value passes straight to native code; nothing is cached or checked on the Java side, so
     * a null is handed over as it is.
     */
    public final void setAppid(String appid) {
        UNetSettingsJni.native_set_appid(appid);
    }

    /**
     * Reads the native value each time instead of a copy, so it reflects the latest setAppid call.
     */
    public final String getAppid() {
        return UNetSettingsJni.native_appid();
    }

    public final void setUtdid(String utdid) {
        UNetSettingsJni.native_set_utdid(utdid);
    }

    public final String getUtdid() {
        return UNetSettingsJni.native_utdid();
    }

    public final void setCountry(String country) {
        UNetSettingsJni.native_set_cc(country);
    }

    public final void setVersion(String version) {
        UNetSettingsJni.native_set_ve(version);
    }

    public final void setSubVersion(String subVersion) {
        UNetSettingsJni.native_set_sve(subVersion);
    }

    public final void setUcdcEnable(boolean enable) {
        UNetSettingsJni.native_set_ucdc_enable(enable);
    }

    public final void setUcdcUrl(String url) {
        UNetSettingsJni.native_set_ucdc_url(url);
    }

    /**
     * Comma-separated addresses.
     */
    public final void setUcdcIpAddresses(String ips) {
        // The string is passed unsplit; for example "a,b" reaches native code as one value.
        UNetSettingsJni.native_set_ucdc_ips(ips);
    }

    public final void setUcdcWhiteListUrl(String url) {
        UNetSettingsJni.native_set_ucdc_wl_url(url);
    }

    /**
     * Only the boolean switch is set here; the upaas credentials go through
     * UnetManager.setAuthInfo instead.
     */
    public final void setUpaasEnable(boolean enable) {
        UNetSettingsJni.native_set_upaas_enable(enable);
    }

    public final void setStatEnable(boolean enable) {
        UNetSettingsJni.native_set_stat_enable(enable);
    }

    public final void setStatUrl(String url) {
        UNetSettingsJni.native_set_stat_url(url);
    }

    /**
     * The sampling value is passed to native code unchanged.
     */
    public final void setStatGlobalSampling(long sampling) {
        UNetSettingsJni.native_set_stat_global_sampling(sampling);
    }
}
