/*
 * Plain data classes whose fields map to JSON keys through @JsonName, so the annotation value, not
 * the Java field name, is what is written and what parsing expects. Renaming a field leaves the
 * JSON unchanged; changing an annotation value changes it. ActiveRequest and ExtendedRequest nest
 * PackageInfo2, DeviceInfo, SdkInfo and a ServiceParam list, and ActiveResponse nests MatchResult,
 * ExtraInfo and a ServiceResult list.
 */
package com.uc.channelsdk.base.request;

import com.uc.channelsdk.base.util.json.JsonName;

import java.util.List;

public final class JsonModels {
    /**
     * Filled by ServerRequest.buildDeviceInfo: most fields come from system readings, while utdid,
     * oaid and umidToken come from the caller's map and default to empty strings.
     */
    public static final class DeviceInfo {
        @JsonName("fr")
        public String frameworkType;
        @JsonName("utdid")
        public String utdid;
        @JsonName("screensize")
        public String screenSize;
        @JsonName("ip")
        public String ip;
        @JsonName("mac")
        public String macAddress;
        @JsonName("imei")
        public String imei;
        @JsonName("imsi")
        public String imsi;
        @JsonName("brand")
        public String brand;
        @JsonName("model")
        public String model;
        @JsonName("hardwareId")
        public String hardwareId;
        @JsonName("buildId")
        public String buildId;
        @JsonName("release")
        public String release;
        @JsonName("ua")
        public String ua;
        @JsonName("oaid")
        public String oaid;
        /**
         * Written as umid_token but filled from the "umid" key of the map passed to
         * buildDeviceInfo.
         */
        @JsonName("umid_token")
        public String umidToken;
    }

    /**
     * Filled by ServerRequest.buildPackageInfo: appKey from AppConfig, pkg and ver from the
     * running app, and every other field from the map key equal to its JSON name, e.g.
     * serialNumber from "sn".
     */
    public static final class PackageInfo2 {
        @JsonName("appKey")
        public String appKey;
        @JsonName("pkg")
        public String pkg;
        @JsonName("ver")
        public String ver;
        @JsonName("bid")
        public String bid;
        @JsonName("lang")
        public String lang;
        @JsonName("sn")
        public String serialNumber;
        @JsonName("bseq")
        public String buildSeq;
        @JsonName("ch")
        public String channel;
        @JsonName("btype")
        public String buildType;
        @JsonName("bmode")
        public String buildMode;
        @JsonName("pver")
        public String protocolVersion;
        @JsonName("sver")
        public String sdkVersion;
        @JsonName("aid")
        public String appId;
        @JsonName("cid")
        public String clientId;
    }

    public static final class SdkInfo {
        @JsonName("type")
        public String type;
        @JsonName("ver")
        public String ver;
    }

    public static final class FingerPrint {
        @JsonName("fp")
        public String fingerPrint;
    }

    public static final class MatchResult {
        @JsonName("result")
        public int result;
        @JsonName("bid")
        public String bid;
        @JsonName("ch")
        public String channel;
        @JsonName("btype")
        public String buildType;
    }

    public static final class ExtraInfo {
        @JsonName("deeplink")
        public String deeplink;
        @JsonName("oneid")
        public String oneid;
        @JsonName("cid")
        public String cid;
        @JsonName("xss_user_level")
        public String xss_user_level;
        @JsonName("xss_user_degree")
        public String xss_user_degree;
        @JsonName("activeTimestamp")
        public String activeTimestamp;
        @JsonName("inActiveDays")
        public String inActiveDays;
    }

    /**
     * These flags are strings in the JSON, not booleans.
     */
    public static final class ExtraRecord {
        @JsonName("is_new")
        public String  isNew;
        @JsonName("is_cover")
        public String  isCover;
        @JsonName("is_empty_retry")
        public String  isEmptyRetry;
        @JsonName("timestamp")
        public String timestamp;
    }

    public static final class EmptyBody {
    }

    /**
     * Unlike ActiveRequest it has no requestType or sessionToken; it adds a FingerPrint as
     * localInfo (the type LocalInfoManager.retrieveInfo returns), an ExtraRecord and the
     * multiSegment flag.
     */
    public static final class ExtendedRequest {
        @JsonName("localInfo")
        public FingerPrint localInfo;
        @JsonName("extraInfo")
        public ExtraRecord extraInfo;

        @JsonName("packageInfo")
        public PackageInfo2 packageInfo;
        @JsonName("deviceInfo")
        public DeviceInfo deviceInfo;
        @JsonName("sdkInfo")
        public SdkInfo sdkInfo;

        /**
         * listParameterType names the element class because Java erases generic types at runtime,
         * so the JSON code cannot read it from the field.
         */
        @JsonName(listParameterType = ServiceParam.class, value = "serviceInfo")
        public List<ServiceParam> serviceInfo;

        // 多段激活开关
        @JsonName("multiSegment")
        public boolean multiSegment;
        @JsonName("activeTime")
        public String activeTime;
    }

    public static final class ActiveRequest {
        @JsonName("requestType")
        public String requestType;
        @JsonName("sessionToken")
        public String sessionToken;

        @JsonName("packageInfo")
        public PackageInfo2 packageInfo;
        @JsonName("deviceInfo")
        public DeviceInfo deviceInfo;
        @JsonName("sdkInfo")
        public SdkInfo sdkInfo;

        @JsonName(listParameterType = ServiceParam.class, value = "serviceInfo")
        public List<ServiceParam> serviceInfo;
        @JsonName("activeTime")
        public String activeTime;
    }

    public static final class ActiveResponse {

        @JsonName("sessionToken")
        public String sessionToken;
        @JsonName("matchResult")
        public MatchResult matchResult;
        @JsonName("extraInfo")
        public ExtraInfo extraInfo;

        @JsonName(listParameterType = ServiceResult.class, value = "serviceResult")
        public List<ServiceResult> serviceResult;
    }

    /**
     * required is written as shouldMatch and value as serviceMessage, so searching the JSON for
     * the Java names will not find them.
     */
    public static final class ServiceParam {
        @JsonName("serviceName")
        public String serviceName;
        @JsonName("shouldMatch")
        public boolean required;
        @JsonName("serviceMessage")
        public String value;
    }

    public static final class ServiceResult {
        @JsonName("serviceName")
        public String serviceName;
        @JsonName("resultMessage")
        public String resultMessage;
    }
}
