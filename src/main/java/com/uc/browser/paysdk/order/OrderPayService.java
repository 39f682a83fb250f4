/*
 * Calls the payment server, then the provider SDKs. createOrderAndPay posts the request to
 * /order/create and reports the reply to the order callback; on success it builds WeChat or Alipay
 * pay info from the reply and starts payment with the injected services. queryOrder posts to
 * /order/query and splits replies by code. Both go through post, which adds account and app fields
 * from PaySdkConfig to the request body, builds a POST with RequestBuilder and parses the UTF-8
 * reply into the response class with fastjson.
 */
package com.uc.browser.paysdk.order;

import android.app.Activity;

import com.alibaba.fastjson.JSON;
import com.uc.base.net.core.ErrorResponse;
import com.uc.base.net.core.RequestBuilder;
import com.uc.base.net.core.ResponseListener;
import com.uc.browser.paysdk.PayInfo;
import com.uc.browser.paysdk.PayInfoFactory;
import com.uc.browser.paysdk.PayResult;
import com.uc.browser.paysdk.PayResultCallback;
import com.uc.browser.paysdk.alipay.AlipayPayInfo;
import com.uc.browser.paysdk.alipay.AlipayPayService;
import com.uc.browser.paysdk.config.PaySdkConfig;
import com.uc.browser.paysdk.network.model.PaySDKCreateOrderResponse;
import com.uc.browser.paysdk.network.model.PaySDKQueryOrderResponse;
import com.uc.browser.paysdk.network.model.request.PaySDKCreateOrderRequest;
import com.uc.browser.paysdk.network.model.request.PaySDKQueryOrderRequest;
import com.uc.browser.paysdk.wechat.WechatPayInfo;
import com.uc.browser.paysdk.wechat.WechatPayService;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.Charset;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * 向支付服务器下单后用返回的第三方支付参数拉起支付; 查询订单
 */
public class OrderPayService {
    private static final String TAG = "OrderPayService";
    /**
     * One static single-thread executor, handed to every request built by any instance.
     */
    private static final Executor NET_EXECUTOR = Executors.newSingleThreadExecutor();

    private final WechatPayService wechatPayService;
    private final AlipayPayService alipayPayService;

    public OrderPayService(WechatPayService wechatPayService, AlipayPayService alipayPayService) {
        this.wechatPayService = wechatPayService;
        this.alipayPayService = alipayPayService;
    }

    /**
     * orderCallback hears about the order first. payCallback then gets the payment outcome, or a
     * result saying the reply could not be paid.
     */
    public void createOrderAndPay(Activity activity, PaySDKCreateOrderRequest request,
                                  CreateOrderCallback orderCallback, PayResultCallback payCallback) {
        post("/order/create", request.toJson(), PaySDKCreateOrderResponse.class,
                new ResponseListener<PaySDKCreateOrderResponse>() {
                    @Override
                    public void onSuccess(PaySDKCreateOrderResponse response, List<Object> extras) {
                        // A nonzero code or missing data fails the order with the reply attached,
                        // and payment is not attempted.
                        if (response.getCode() != 0 || response.getData() == null) {
                            orderCallback.onFailure(request, response);
                            return;
                        }
                        // Order success is reported before payment starts.
                        orderCallback.onSuccess(request, response);
                        pay(activity, request, response.getData(), payCallback);
                    }

                    @Override
                    public void onError(ErrorResponse error, List<Object> extras) {
                        // Transport errors are logged, then fail the order with a null reply.
                        PaySdkConfig.getInstance().log(TAG, "create order fail: " + error.describe());
                        orderCallback.onFailure(request, null);
                    }
                });
    }

    public void queryOrder(PaySDKQueryOrderRequest request, QueryOrderCallback callback) {
        post("/order/query", request.toJson(), PaySDKQueryOrderResponse.class,
                new ResponseListener<PaySDKQueryOrderResponse>() {
                    @Override
                    public void onSuccess(PaySDKQueryOrderResponse response, List<Object> extras) {
                        // Only code 0 succeeds; any other code passes the reply to onFailure.
                        if (response.getCode() == 0) {
                            callback.onSuccess(response);
                        } else {
                            callback.onFailure(response);
                        }
                    }

                    @Override
                    public void onError(ErrorResponse error, List<Object> extras) {
                        PaySdkConfig.getInstance().log(TAG, "query order fail: " + error.describe());
                        // null marks a transport error, as opposed to a server-side failure that
                        // carries a reply.
                        callback.onFailure(null);
                    }
                });
    }

    /**
     * 下单返回的 pay_type: WEIXIN 微信, ALIPAY 支付宝
     */
    private void pay(Activity activity, PaySDKCreateOrderRequest request, PaySDKCreateOrderResponse.Data data,
                     PayResultCallback callback) {
        // The server's pay_type wins, and the request's own pay type is the fallback. For example,
        // a reply without pay_type, for a request set to ALIPAY, takes the Alipay path.
        String payType = data.getPayType() != null ? data.getPayType() : request.getPayType();
        if ("WEIXIN".equals(payType)) {
            // Amount and entry come from the request; the ids and token come from the reply.
            WechatPayInfo info = PayInfoFactory.createWechatPayInfo(data.getThirdPayInfo(), PayInfo.PAY_TYPE.WECHAT_PAY,
                    request.getPayAmount(), data.getBizId(), data.getTradeId(), data.getToken(), request.getEntry());
            if (info == null) {
                // Unparseable third-party parameters end here, without calling the WeChat service.
                callback.onPayResult(new PayResult.Failure("third pay info is invalid"));
            } else {
                wechatPayService.pay(activity, info, callback);
            }
        } else if ("ALIPAY".equals(payType)) {
            AlipayPayInfo info = PayInfoFactory.createAlipayPayInfo(data.getThirdPayInfo(), PayInfo.PAY_TYPE.ALIPAY_PAY,
                    request.getPayAmount(), data.getBizId(), data.getTradeId(), data.getToken(), request.getEntry());
            if (info == null) {
                // An empty order string ends here, without calling the Alipay service.
                callback.onPayResult(new PayResult.Failure("third pay info is invalid"));
            } else {
                alipayPayService.pay(activity, info, callback);
            }
        } else {
            // Any other value, including null, is reported as PAY_INVALID_PARAM.
            callback.onPayResult(new PayResult(PayResult.PAY_RESULT.PAY_INVALID_PARAM, "unknown pay type " + payType));
        }
    }

    private <T> void post(String path, JSONObject body, Class<T> responseClass, ResponseListener<T> listener) {
        PaySdkConfig config = PaySdkConfig.getInstance();
        try {
            // Account and app fields are added only when their adapter is set. They are written
            // into the caller's request body itself, so a later send of the same request
            // overwrites these keys.
            if (config.accountProvider != null) {
                body.put("user_id", config.accountProvider.getUserId());
                body.put("app_key", config.accountProvider.getAppKey());
            }
            if (config.appInfoProvider != null) {
                body.put("product", config.appInfoProvider.getProductName());
                body.put("version", config.appInfoProvider.getAppVersion());
            }
        } catch (JSONException ignored) {
        }
        // netConfig must be set here. The parser decodes the bytes as UTF-8 and binds them to
        // responseClass, and the processor passes the parsed object through unchanged.
        RequestBuilder<T, T> builder = new RequestBuilder<T, T>()
                .setClientFactory(config.netConfig.getRequestFactory())
                .setExecutor(NET_EXECUTOR)
                .setParser(data -> JSON.parseObject(new String(data, Charset.forName("UTF-8")), responseClass))
                .setProcessor(data -> data);
        // Host plus path, then expandUcParam adds the common parameters to the full URL.
        builder.url = config.netConfig.expandUcParam(config.netConfig.getServerHost() + path);
        builder.mMethod = "POST";
        // The body is the JSON text as UTF-8 bytes, including the fields added above.
        builder.body = body.toString().getBytes(Charset.forName("UTF-8"));
        config.log(TAG, "post " + path);
        // The reply reaches the caller only through the listener attached here.
        builder.build().addListener(listener);
    }
}
