/*
 * Runs the Alipay SDK's blocking payV2 call on a new thread for each payment or signing. It maps
 * the returned status to a PayResult, logs and reports it through PaySdkConfig, and then posts the
 * callback to the main thread. pay and sign share one path and differ only in the info type they
 * accept.
 */
package com.uc.browser.paysdk.alipay;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.alipay.sdk.app.PayTask;
import com.uc.browser.paysdk.PayInfo;
import com.uc.browser.paysdk.PayResult;
import com.uc.browser.paysdk.PayResultCallback;
import com.uc.browser.paysdk.config.PaySdkConfig;

import java.util.HashMap;
import java.util.Map;

/**
 * 支付宝支付和签约: 支付宝SDK的调用会阻塞, 在后台线程进行, 结果回到主线程
 */
public class AlipayPayService {
    private static final String TAG = "AlipayPayService";
    /**
     * Bound to the main looper, so the service can be created on any thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public void pay(Activity activity, PayInfo info, PayResultCallback callback) {
        start(activity, info, callback);
    }

    public void sign(Activity activity, AlipayPayInfo info, PayResultCallback callback) {
        start(activity, info, callback);
    }

    private void start(Activity activity, PayInfo info, PayResultCallback callback) {
        // Each call starts a fresh thread named alipay.
        new Thread(() -> {
            Map<String, String> answer = new PayTask(activity).payV2(info.payInfo, true);
            PayResult result = toResult(answer.get("resultStatus"), answer.get("memo"));
            // Logging and stats run on the background thread before the callback is posted.
            PaySdkConfig.getInstance().log(TAG, info.payType + " trade=" + info.tradeId + " status=" + answer.get("resultStatus"));
            Map<String, String> args = new HashMap<>();
            args.put("pay_type", info.payType.name());
            args.put("result", result.getResult().name());
            PaySdkConfig.getInstance().stat("pay_result", args);
            mainHandler.post(() -> callback.onPayResult(result));
        }, "alipay").start();
    }

    /**
     * 9000 成功, 8000/6004 处理中(按失败处理), 6001 用户取消, 其它失败
     */
    static PayResult toResult(String status, String memo) {
        if ("9000".equals(status)) {
            return new PayResult(PayResult.PAY_RESULT.PAY_SUCCESS, memo);
        }
        if ("6001".equals(status)) {
            return new PayResult(PayResult.PAY_RESULT.PAY_CANCEL, memo);
        }
        // Any other status, including null, becomes PAY_ERROR. For example, 8000 becomes a Failure
        // carrying the memo.
        return new PayResult.Failure(memo);
    }
}
