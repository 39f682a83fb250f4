/*
 * Sends share SDK statistics events to the platform stat service. A caller passes a category, an
 * action and an optional map builder. Common app fields from the apk info service and the SDK
 * version are added, then the event is logged and handed to PlatformInnerAPI.statSdk under
 * "share_sdk_android", always as a non-real-time event.
 */
package com.uc.share.sdk.base.stat;

import com.uc.platform.base.PlatformInnerAPI;
import com.uc.platform.base.service.apkinfo.IApkInfoService;
import com.uc.platform.base.service.stat.StatMapBuilder;
import com.uc.share.sdk.base.ShareLog;

public final class StatAgent {
  public static void statEvent(String eventCategory, String eventAction, StatMapBuilder statMapBuilder) {
    doStatEvent(eventCategory, eventAction, withCommonParams(statMapBuilder));
  }

  private static void doStatEvent(String eventCategory, String eventAction, StatMapBuilder statMapBuilder) {
    ShareLog.info("ShareStatAgent", String.format("statEvent, eventCategory:%s, eventAction:%s, isRealTime:%s", new Object[]{eventCategory, eventAction, "false"}));
    // The false argument matches the isRealTime value written to the log line above.
    PlatformInnerAPI.statSdk("share_sdk_android", eventCategory, eventAction, false, withCommonParams(statMapBuilder));
  }

  /**
   * Fills the shared fields in place and returns the same builder. A null builder is replaced with
   * a new one, and when the apk info service is absent only sdk_version is added.
   */
  private static StatMapBuilder withCommonParams(StatMapBuilder statMapBuilder) {
    if (statMapBuilder == null) {
      statMapBuilder = StatMapBuilder.newInstance();
    }
    IApkInfoService iApkInfoService = PlatformInnerAPI.get(IApkInfoService.class);
    if (iApkInfoService == null) {
      ShareLog.error("ShareStatAgent", "ApkInfoService is NULL");
    } else {
      statMapBuilder.put("pfid", iApkInfoService.getAppPfid());
      statMapBuilder.put("prf", iApkInfoService.getAppPrd());
      statMapBuilder.put("build_sequence", iApkInfoService.getAppBuildSequence());
      statMapBuilder.put("version_name", iApkInfoService.getAppVersionName());
      statMapBuilder.put("sub_version", iApkInfoService.getAppSubversion());
    }
    statMapBuilder.put("sdk_version", "0.0.4");
    return statMapBuilder;
  }
}
