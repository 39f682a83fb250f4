/*
 * Plugs app-supplied values into UCParamExpander so it can fill two-letter parameter keys such as
 * "ch" or "mt". run registers an Interceptor that accepts every host, claims only the twelve keys
 * that supportGetAttr recognizes, and answers them through getAttr. Most answers come from device,
 * account, channel or preference sources. Several are passed through
 * EncryptHelper.encryptAndUrlEncode before being returned.
 */
package com.uc.platform.sample.base.booter.task;

import android.os.Build;

import com.amap.api.location.AMapLocation;
import com.uc.account.sdk.AccountFacade;
import com.uc.account.sdk.data.AccountInfo;
import com.uc.platform.base.ucparam.UCParamExpander;
import com.uc.platform.base.util.EncryptHelper;
import com.uc.platform.sample.base.booter.BootTask;
import com.uc.platform.sample.device.DeviceInfoProvider;
import com.uc.platform.sample.toolbox.channel.ChannelManager;
import com.uc.sdk.oaid.OaidSdk;
import com.ut.device.UTDevice;
import com.ucweb.common.util.prefs.PrefsHelper;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public final class UCParamTask extends BootTask {

    public UCParamTask(int taskId) {
        super(taskId, "UCParamTask");
    }

    /**
     * Returns true for exactly twelve keys: gp, mt, ch, st, ut, od, oc, lo, kp, il, bi and bd. Any
     * other key returns false, including one that shares a hash with them. The first switch
     * matches on String.hashCode and then confirms with equals, so a hash collision cannot select
     * a case. Here the number stored in c only matters in whether it is still 65535. Example: "bd"
     * hashes to 98 * 31 + 100 = 3138. attr must not be null, since hashCode is called on it.
     */
    private static boolean supportGetAttr(String attr) {
        char c = 65535;
        switch (attr.hashCode()) {
            case 3138:
                if (attr.equals("bd")) {
                    c = 10;
                    break;
                }
                break;
            case 3143:
                if (attr.equals("bi")) {
                    c = 11;
                    break;
                }
                break;
            case 3173:
                if (attr.equals("ch")) {
                    c = 2;
                    break;
                }
                break;
            case 3305:
                if (attr.equals("gp")) {
                    c = 0;
                    break;
                }
                break;
            case 3363:
                if (attr.equals("il")) {
                    c = 9;
                    break;
                }
                break;
            case 3429:
                if (attr.equals("kp")) {
                    c = 8;
                    break;
                }
                break;
            case 3459:
                if (attr.equals("lo")) {
                    c = 7;
                    break;
                }
                break;
            case 3495:
                if (attr.equals("mt")) {
                    c = 1;
                    break;
                }
                break;
            case 3540:
                if (attr.equals("oc")) {
                    c = 6;
                    break;
                }
                break;
            case 3541:
                if (attr.equals("od")) {
                    c = 5;
                    break;
                }
                break;
            case 3681:
                if (attr.equals("st")) {
                    c = 3;
                    break;
                }
                break;
            case 3743:
                if (attr.equals("ut")) {
                    c = 4;
                    break;
                }
                break;
        }
        switch (c) {
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
            case 9:
            case 10:
            case 11:
                return true;
            default:
                return false;
        }
    }

    /**
     * Resolves one key to its value. The hash switch sets c to a case index. Unlike
     * supportGetAttr, "bd" maps to 11 and "bi" to 10 here, so "bi" returns the channel bid and
     * "bd" the device brand. Unknown keys keep c at 65535 and return an empty string.
     */
    private String getAttr(String attr) {
        char c = 65535;
        switch (attr.hashCode()) {
            case 3138:
                if (attr.equals("bd")) {
                    c = 11;
                    break;
                }
                break;
            case 3143:
                if (attr.equals("bi")) {
                    c = 10;
                    break;
                }
                break;
            case 3173:
                if (attr.equals("ch")) {
                    c = 2;
                    break;
                }
                break;
            case 3305:
                if (attr.equals("gp")) {
                    c = 0;
                    break;
                }
                break;
            case 3363:
                if (attr.equals("il")) {
                    c = 9;
                    break;
                }
                break;
            case 3429:
                if (attr.equals("kp")) {
                    c = 8;
                    break;
                }
                break;
            case 3459:
                if (attr.equals("lo")) {
                    c = 7;
                    break;
                }
                break;
            case 3495:
                if (attr.equals("mt")) {
                    c = 1;
                    break;
                }
                break;
            case 3540:
                if (attr.equals("oc")) {
                    c = 6;
                    break;
                }
                break;
            case 3541:
                if (attr.equals("od")) {
                    c = 5;
                    break;
                }
                break;
            case 3681:
                if (attr.equals("st")) {
                    c = 3;
                    break;
                }
                break;
            case 3743:
                if (attr.equals("ut")) {
                    c = 4;
                    break;
                }
                break;
        }
        // value starts empty and only the "gp" branch can fill it. "il" returns it unchanged, so
        // "il" always yields an empty string.
        String value = "";
        switch (c) {
            case 0:
                // The int cast truncates toward zero. For latitude 30.5 and longitude 120.25 the
                // text becomes "lat:10980000;lon:43290000". With no known location, the empty
                // string is still passed to the encryptor and its result returned.
                AMapLocation lastKnownLocation = DeviceInfoProvider.Holder.getInstance().locationClient.getLastKnownLocation();
                if (lastKnownLocation != null) {
                    double longitude = lastKnownLocation.getLongitude();
                    // 经纬度换算为 1/360000 度的整数
                    value = "lat:" + ((int) (lastKnownLocation.getLatitude() * 360000.0d)) + ";lon:" + ((int) (longitude * 360000.0d));
                }
                return EncryptHelper.encryptAndUrlEncode(value);
            case 1:
                // Reads the token InitUmidTask caches after a successful UMID initialization.
                // Before that, or if initialization failed, the default empty string is returned.
                return PrefsHelper.Holder.getInstance().getString("key_umid_token", "");
            case 2:
                return ChannelManager.getCh();
            case 3:
                AccountInfo accountInfo = AccountFacade.getAccountInfo();
                // With no account info, this returns an empty string instead of null.
                return accountInfo != null ? accountInfo.getServiceTicket() : "";
            case 4:
                return EncryptHelper.encryptAndUrlEncode(UTDevice.getUtdid(mApplication));
            case 5:
                return EncryptHelper.encryptAndUrlEncode(OaidSdk.getOAID(mApplication));
            case 6:
                return EncryptHelper.encryptAndUrlEncode(OaidSdk.getCachedOaid(mApplication));
            case 7:
                return EncryptHelper.encryptAndUrlEncode(DeviceInfoProvider.Holder.getInstance().getLocationInfo());
            case 8:
                try {
                    // The access token is URL-encoded but not encrypted. UTF-8 is a charset every
                    // Java platform must support, so the catch branch is not expected to run.
                    return URLEncoder.encode(AccountFacade.getAccessToken(), "UTF-8");
                } catch (UnsupportedEncodingException unused) {
                    return "";
                }
            case 9:
                return value;
            case 10:
                return ChannelManager.getBid();
            case 11:
                return Build.BRAND;
            default:
                return "";
        }
    }

    @Override
    public final void run() {
        // Both whitelist checks return true for every host, so whether a key is intercepted
        // depends only on shouldInterceptGetUCParam.
        UCParamExpander.init(mApplication, new UCParamExpander.Interceptor() {
            @Override
            public final boolean whitelistEqualsMatchHost(String host) {
                return true;
            }

            @Override
            public final boolean whitelistEndsMatches(String host) {
                return true;
            }

            @Override
            public final boolean shouldInterceptGetUCParam(String key) {
                return UCParamTask.supportGetAttr(key);
            }

            @Override
            public final String onGetUCParam(String key) {
                return UCParamTask.this.getAttr(key);
            }
        });
    }
}
