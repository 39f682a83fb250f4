package com.uc.platform.base.service.apkinfo;

/**
 * The host app's identity as the SDKs report it in their stats.
 */
public interface IApkInfoService {
    String getAppPfid();

    String getAppPrd();

    String getAppBuildSequence();

    String getAppVersionName();

    String getAppSubversion();
}
