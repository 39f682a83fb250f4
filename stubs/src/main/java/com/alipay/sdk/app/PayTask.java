// Stand-in for the Alipay app SDK's payment task (not served). A billing service: every order
// comes back unpaid, as the user leaving the cashier ("6001"), or "4000" for an empty order.
package com.alipay.sdk.app;

import android.app.Activity;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    public PayTask(Activity activity) {
    }

    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        Map<String, String> result = new HashMap<>();
        boolean empty = TextUtils.isEmpty(orderInfo);
        result.put("resultStatus", empty ? "4000" : "6001");
        result.put("memo", empty ? "order info is empty" : "user cancelled");
        result.put("result", "");
        return result;
    }
}
