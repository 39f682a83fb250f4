/*
 * Holds the process-wide PhoneNumberAuthHelper along with shared reporting and error-building
 * helpers used by the JS callbacks. Callers get the single instance through getInstance and must
 * call init once with a Context before setAuthSDKInfo or any direct use of authHelper; checkInit
 * enforces this by throwing. The static report methods send one_click_login_check,
 * one_click_login_pre and one_click_login_token stats, and add network availability for failures.
 */
package com.uc.platform.account.onekey;

import android.content.Context;

import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper;
import com.uc.base.jssdk.JSApiResult;
import com.uc.platform.sample.base.ut.UtStat;
import com.uc.util.base.net.NetworkUtil;

import java.util.HashMap;

import org.json.JSONObject;

public class LoginPhoneHelper {

    /**
     * Null until init runs; it is public, so callers can reach the SDK helper directly.
     */
    public PhoneNumberAuthHelper authHelper;

    private LoginPhoneHelper() {
    }

    public static LoginPhoneHelper getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * 获取认证实例，只初始化一次。
     * @param context   上下文Context
     * @param debug     未使用，调试日志始终关闭
     */
    public final void init(Context context ,boolean debug) {
        // The fast path skips locking once the helper exists; the second check inside the lock
        // stops two threads that both saw null from creating and configuring the helper twice.
        if (authHelper != null) return;
        synchronized (LoginPhoneHelper.class) {
            if (authHelper != null) return;
            authHelper = PhoneNumberAuthHelper.getInstance(context);
            // SDK logging is switched off regardless of the debug argument.
            authHelper.setLoggerEnable(false);
        }
    }

    public final void checkInit() {
        if (authHelper == null)
            throw new RuntimeException("Have to call init first!!!");
    }

    public final void setAuthSDKInfo(String AuthSDKInfo) {
        checkInit();
        authHelper.setAuthSDKInfo(AuthSDKInfo);
    }


    static final class SingletonHolder {
        /**
         * Created when SingletonHolder is first loaded, which happens on the first getInstance
         * call.
         */
        private static LoginPhoneHelper INSTANCE = new LoginPhoneHelper();
    }

    public static void reportCheck(boolean check, String msg) {
        HashMap<String, String> map = new HashMap<>();
        map.put("result", check ?"1" : "0");
        map.put("msg", msg);
        // Network availability is attached only to failed checks; a passed check sends just result
        // and msg.
        if (!check) {
            if (NetworkUtil.isNetworkAvailable()) {
                map.put("network", "1");
            } else {
                map.put("network", "0");
            }
        }
        new UtStat.UtStatBuilder().useDefaultEventId().arg1("one_click_login_check")
                .putAll(map)
                .sendLogged(UtStat.defaultLogger);
    }

    public static void reportPreFailure(int timeOut, long cost_time, String msg) {
        HashMap<String, String> map = new HashMap<>();
        map.put("result", "0");
        map.put("time_out", String.valueOf(timeOut));
        map.put("cost_time", String.valueOf(cost_time));
        //上报失败信息
        map.put("msg", msg);
        //上报网络信息
        if (NetworkUtil.isNetworkAvailable()) {
            map.put("network", "1");
        } else {
            map.put("network", "0");
        }
        new UtStat.UtStatBuilder().useDefaultEventId().arg1("one_click_login_pre")
                .putAll(map)
                .sendLogged(UtStat.defaultLogger);
    }

    public static void reportTokenFailure(int timeOut, long cost_time, String msg) {
        HashMap<String, String> map = new HashMap<>();
        map.put("result", "0");
        map.put("time_out", String.valueOf(timeOut));
        map.put("cost_time", String.valueOf(cost_time));
        //上报失败信息
        map.put("msg", msg);
        //上报网络信息
        if (NetworkUtil.isNetworkAvailable()) {
            map.put("network", "1");
        } else {
            map.put("network", "0");
        }
        new UtStat.UtStatBuilder().useDefaultEventId().arg1("one_click_login_token")
                .putAll(map)
                .sendLogged(UtStat.defaultLogger);
    }

    /**
     * Wraps message as error_msg in a JSON object with the given status; if building the JSON
     * throws, it falls back to a result whose payload is an empty string, so callers always get a
     * result back.
     */
    public static JSApiResult buildErrorResult(JSApiResult.JsResultStatus jsResultStatus, String message) {
        try {
            JSONObject jsonResult = new JSONObject();
            jsonResult.put("error_msg", message);
            return new JSApiResult(jsResultStatus, jsonResult);
        } catch (Exception e) {
            e.printStackTrace();
            return new JSApiResult(jsResultStatus, "");
        }
    }

}
