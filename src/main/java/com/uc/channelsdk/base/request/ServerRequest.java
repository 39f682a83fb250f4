/*
 * Base for one server call: subclasses supply the URL, JSON body, parser and result handler, and
 * TaskExecutor calls them in the order onBeforeRequest, getRequestUrl, getRequestBody,
 * parseResponse, deliverResult. The build helpers assemble the shared body parts: package info
 * from AppConfig, the app's package and version plus a caller map, device info from system
 * readings plus the same kind of map, and fixed SDK info. maxRetries starts at 1 and is copied
 * into the HTTP request's retry count.
 */
package com.uc.channelsdk.base.request;

import android.content.Context;
import android.graphics.Point;

import com.uc.channelsdk.base.config.Config;
import com.uc.channelsdk.base.util.StringUtils;
import com.uc.channelsdk.base.util.SystemUtil;

import java.util.HashMap;

public abstract class ServerRequest<T> {

    protected final Context mContext;
    public int maxRetries;

    public ServerRequest(Context context) {
        maxRetries = 1;
        mContext = context;
    }

    public abstract String getBaseUrl();

    public abstract String getRequestBody();

    /**
     * Returning null signals a parse failure, which TaskExecutor delivers as code 2.
     */
    public abstract T parseResponse(String content);

    /**
     * Runs on the thread that calls TaskExecutor.execute, before the body is built on the pool
     * thread.
     */
    public void onBeforeRequest() {
    }

    /**
     * Posted through ThreadManager with either a parsed result and 0, or null and a code: 3 for an
     * empty body, 1 for no response, 2 for a parse failure, or the HTTP status when it is not 200.
     */
    public abstract void deliverResult(T response, int errorCode);

    /**
     * Appends the test flag as a full query string, e.g. a base of /a becomes /a?_pre=1 when test
     * mode is on.
     */
    public final String getRequestUrl() {
        String url = getBaseUrl();
        // 如果为非线上环境，则增加 "_pre=1" 参数
        if (Config.InstanceHolder.getInstance().testMode) {
            url += "?_pre=1";
        }
        return url;
    }

    /**
     * Every field except appKey, pkg and ver comes from values through getParam, so a null map, a
     * missing key or an empty value all give an empty string, never null.
     */
    public final JsonModels.PackageInfo2 buildPackageInfo(HashMap<String, String> values) {
        final JsonModels.PackageInfo2 outputInfo = new JsonModels.PackageInfo2();
        AppConfig config = AppConfig.AppConfigHolder.getInstance();
        outputInfo.appKey = config.mAppKey;
        outputInfo.pkg = SystemUtil.getPackageName(mContext);
        outputInfo.ver = SystemUtil.getVersionName(mContext);
        outputInfo.bid = getParam(values, "bid");
        outputInfo.lang = getParam(values, "lang");
        outputInfo.serialNumber = getParam(values, "sn");
        outputInfo.buildSeq = getParam(values, "bseq");
        outputInfo.channel = getParam(values, "ch");
        outputInfo.buildType = getParam(values, "btype");
        outputInfo.buildMode = getParam(values, "bmode");
        outputInfo.protocolVersion = getParam(values, "pver");
        outputInfo.sdkVersion = getParam(values, "sver");
        outputInfo.appId = getParam(values, "aid");
        outputInfo.clientId = getParam(values, "cid");
        return outputInfo;
    }

    public final JsonModels.DeviceInfo buildDeviceInfo(HashMap<String, String> values) {
        final JsonModels.DeviceInfo outputInfo = new JsonModels.DeviceInfo();
        outputInfo.frameworkType = SystemUtil.getFramework();
        outputInfo.utdid = getParam(values, "utdid");
        // set screen size
        Point point = SystemUtil.getScreenSize(mContext);
        // A null size becomes an empty string; otherwise x then y are joined with x, e.g. a point
        // (1080, 2340) gives "1080x2340".
        outputInfo.screenSize = point != null ? point.x + "x" + point.y : "";
        // set ip address
        outputInfo.ip = SystemUtil.getIpAddress();
        // set mac address
        outputInfo.macAddress = SystemUtil.getMacAddress();
        // set imei
        outputInfo.imei = SystemUtil.getImei(mContext);
        // set imsi
        outputInfo.imsi = SystemUtil.getImsi(mContext);
        // set brand
        outputInfo.brand = SystemUtil.getBrand();
        // set model
        outputInfo.model = SystemUtil.getModel();
        // set hardware id
        outputInfo.hardwareId = SystemUtil.getHardwareId(mContext);
        // build id
        outputInfo.buildId = SystemUtil.getBuildId();
        // release
        outputInfo.release = SystemUtil.getRelease();
        // ua
        outputInfo.ua = SystemUtil.getUserAgent();
        // oaid
        outputInfo.oaid = getParam(values, "oaid");
        // Read from the "umid" key although it is written as umid_token.
        outputInfo.umidToken = getParam(values, "umid");
        return outputInfo;
    }

    public static JsonModels.SdkInfo buildSdkInfo() {
        final JsonModels.SdkInfo outputInfo = new JsonModels.SdkInfo();
        outputInfo.type = "android";
        outputInfo.ver = "1.5.22-v3";
        return outputInfo;
    }

    /**
     * The containsKey check and isEmpty together map a null map, an absent key and a key bound to
     * null or "" to "".
     */
    private static String getParam(HashMap<String, String> params, String key) {
        if (params != null && params.containsKey(key)) {
            String value = params.get(key);
            if (StringUtils.isEmpty(value)) {
                return "";
            }
            return value;
        }
        return "";
    }
}
