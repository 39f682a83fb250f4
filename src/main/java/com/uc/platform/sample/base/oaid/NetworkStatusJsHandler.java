/*
 * Answers the JS API call device.getNetworkStatus by classifying the active connection and passing
 * a JSON status code to the callback. invoke builds the reply from getNetworkType, which reads the
 * ConnectivityManager and maps Wi-Fi, mobile subtypes and other transports onto NetworkType
 * values.
 */
package com.uc.platform.sample.base.oaid;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.uc.base.jssdk.JSApiResult;
import com.uc.base.jssdk.JsCallback;
import com.uc.base.jssdk.api.JsApiHandler;
import com.uc.platform.framework.util.network.NetworkType;
import com.ucweb.common.util.CommonUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * device.getNetworkStatus: 返回 {"status": 当前网络的 NetworkType 状态码}
 */
public final class NetworkStatusJsHandler implements JsApiHandler {

    @Override
    public boolean hasApi(String api) {
        // Claims no API by name, whatever the argument.
        return false;
    }

    @Override
    public boolean check(String api, String url, String args) {
        // Accepts every combination of api, url and arguments.
        return true;
    }

    @Override
    public String invoke(String api, JSONObject params, String url, JsCallback callback) {
        // Any other api name, or a null callback, leaves the call unanswered. The return value is
        // an empty string in every case.
        if ("device.getNetworkStatus".equals(api) && callback != null) {
            JSONObject result = new JSONObject();
            try {
                result.put("status", getNetworkType().getStatusCode());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.OK, result));
        }
        return "";
    }

    static NetworkType getNetworkType() {
        ConnectivityManager cm = (ConnectivityManager) CommonUtil.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing service, no active network, or an active network that is not connected all
        // count as no network.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return NetworkType.NETWORK_NO;
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return NetworkType.NETWORK_WIFI;
        }
        // Connected transports other than Wi-Fi and mobile, such as Ethernet, are reported as
        // unknown.
        if (info.getType() != ConnectivityManager.TYPE_MOBILE) {
            return NetworkType.NETWORK_UNKNOWN;
        }
        // Mobile subtypes are grouped by radio generation; for example, LTE gives 4G and HSPA+
        // gives 3G. Any subtype not listed here falls to unknown.
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return NetworkType.NETWORK_2G;
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
                return NetworkType.NETWORK_3G;
            case TelephonyManager.NETWORK_TYPE_LTE:
                return NetworkType.NETWORK_4G;
            case TelephonyManager.NETWORK_TYPE_NR:
                return NetworkType.NETWORK_5G;
            default:
                return NetworkType.NETWORK_UNKNOWN;
        }
    }
}
