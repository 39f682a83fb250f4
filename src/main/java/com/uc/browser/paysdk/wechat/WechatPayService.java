/*
 * Launches a WeChat payment for a WechatPayInfo. It opens an API handle for the info's app id,
 * checks that WeChat is installed, sends the PayReq and logs the attempt. The callback and the
 * pay_result stat fire only when the attempt fails at this point. A request that was sent reports
 * nothing here, because its result arrives later when WeChat returns to the app.
 */
package com.uc.browser.paysdk.wechat;

import android.app.Activity;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.uc.browser.paysdk.PayResult;
import com.uc.browser.paysdk.PayResultCallback;
import com.uc.browser.paysdk.config.PaySdkConfig;

import java.util.HashMap;
import java.util.Map;

/**
 * 拉起微信支付(或签约); 结果由微信回到应用
 */
public class WechatPayService {
    private static final String TAG = "WechatPayService";

    public void pay(Activity activity, WechatPayInfo info, PayResultCallback callback) {
        IWXAPI api = WXAPIFactory.createWXAPI(activity, info.getAppId());
        // Stays null once the request is sent, and null means there is no result to report yet.
        PayResult result = null;
        if (!api.isWXAppInstalled()) {
            result = new PayResult(PayResult.PAY_RESULT.PAY_NOT_INSTALL, "wechat not installed");
        } else if (!api.sendReq(info.toPayReq())) {
            result = new PayResult.Failure("send wechat request fail");
        }
        PaySdkConfig.getInstance().log(TAG, "pay " + info.payType + " trade=" + info.tradeId
                + (result == null ? " sent" : " " + result.getResult()));
        if (result != null) {
            Map<String, String> args = new HashMap<>();
            args.put("pay_type", info.payType.name());
            args.put("result", result.getResult().name());
            PaySdkConfig.getInstance().stat("pay_result", args);
            callback.onPayResult(result);
        }
    }
}
