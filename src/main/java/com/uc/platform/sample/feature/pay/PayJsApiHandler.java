/*
 * Bridges web-page JS API calls to the pay SDK, with invoke choosing a branch by API name.
 * "pay.ucpay" checks the fields, maps the type string to a pay type, builds pay info through
 * PayInfoFactory and hands it to the WeChat or Alipay service from PayServiceRegistry, with a
 * lambda that routes the outcome to dispatchPayResult along with the page's JsCallback.
 * "pay.createUCOrder" asks OrderPayService to create and pay an order; the creation outcome goes
 * back through the JsCallback as JSON from toCreateOrderJson. The later payment outcome arrives
 * through onUcPayResult with no callback, so it is pushed to the page as a web container event.
 * "pay.queryUCOrder" queries an order and answers with toQueryOrderJson.
 */
package com.uc.platform.sample.feature.pay;

import static com.uc.base.jssdk.JSApiResult.JsResultStatus.INVALID_PARAM;
import static com.uc.base.jssdk.JSApiResult.JsResultStatus.OK;
import static com.uc.base.jssdk.JSApiResult.JsResultStatus.UNKNOWN_ERROR;

import android.app.Activity;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.uc.base.jssdk.JsCallback;
import com.uc.base.jssdk.JSApiResult;
import com.uc.base.jssdk.api.JsApiHandler;
import com.uc.browser.paysdk.PayInfo;
import com.uc.browser.paysdk.PayInfoFactory;
import com.uc.browser.paysdk.PayResult;
import com.uc.browser.paysdk.PayResultCallback;
import com.uc.browser.paysdk.PayServiceRegistry;
import com.uc.browser.paysdk.alipay.AlipayPayInfo;
import com.uc.browser.paysdk.alipay.AlipayPayService;
import com.uc.browser.paysdk.network.model.PaySDKCreateOrderResponse;
import com.uc.browser.paysdk.network.model.PaySDKQueryOrderResponse;
import com.uc.browser.paysdk.network.model.request.PaySDKCreateOrderRequest;
import com.uc.browser.paysdk.network.model.request.PaySDKQueryOrderRequest;
import com.uc.browser.paysdk.order.CreateOrderCallback;
import com.uc.browser.paysdk.order.OrderPayService;
import com.uc.browser.paysdk.order.QueryOrderCallback;
import com.uc.browser.paysdk.wechat.WechatPayInfo;
import com.uc.browser.paysdk.wechat.WechatPayService;
import com.uc.nezha.feature.jssdk.ServiceHub;
import com.uc.platform.framework.base.FrameworkFacade;
import com.uc.platform.framework.base.lifecycle.ActivityTracker;
import com.uc.platform.framework.service.ServiceManager2;
import com.uc.platform.webcontainer.WebContainerBridge;
import com.uc.util.base.log.LogUtil;

import java.net.URLEncoder;

import org.json.JSONObject;

public final class PayJsApiHandler implements JsApiHandler {
    /**
     * Created lazily on the first call to notifyWebContainer.
     */
    private FrameworkFacade mHelper;

    /**
     * Looks up the WebContainerBridge from ServiceManager2 on every call; when none is registered,
     * the event is dropped without any signal to the caller.
     */
    private void notifyWebContainer(String event, JSONObject data){
        if(mHelper==null){
            mHelper=new FrameworkFacade();
        }
        WebContainerBridge bridge=ServiceManager2.getInstance().getService(WebContainerBridge.class);
        if(bridge==null){
            return;
        }
        bridge.sendEvent(event,data);
    }


    /**
     * Every path returns an empty string, so results reach the page only through the callback or
     * an event. A name matching none of the three branches falls through without calling the
     * callback at all.
     */
    @Override
    public String invoke(String name, JSONObject params, String callbackId, JsCallback callback) {
        if (TextUtils.equals(name, "pay.ucpay")) {
            // 拉起支付页面
            String payInfo = params.optString("pay_info");
            String businessId = params.optString("business_id"); // 业务ID
            String token = params.optString("token");
            String tradeId = params.optString("trade_id");
            long totalAmount = params.optLong("price"); // 价格
            String entry = params.optString("entry"); // 入口类型
            String type = params.optString("type"); // 支付方式（微信或者支付宝）

            // optString yields an empty string for a missing key, so this single check rejects
            // both absent and empty fields. price is read with optLong and is not checked, so a
            // missing price becomes 0.
            if (TextUtils.isEmpty(payInfo)
                    || TextUtils.isEmpty(businessId)
                    || TextUtils.isEmpty(token)
                    || TextUtils.isEmpty(tradeId)
                    || TextUtils.isEmpty(entry)
                    || TextUtils.isEmpty(type)
            ) {
                callback.onResult(new JSApiResult(INVALID_PARAM, buildMessageJson("param is invalid")));
                return "";
            }

            // Only these four exact strings are accepted and the match is case-sensitive. For
            // example, "WEIXIN_SIGN" maps to WECHAT_PAY_SIGN, while "weixin" maps to null and is
            // rejected below.
            PayInfo.PAY_TYPE payType;
            switch (type) {
                case "WEIXIN":
                    payType = PayInfo.PAY_TYPE.WECHAT_PAY;
                    break;
                case "ALIPAY":
                    payType = PayInfo.PAY_TYPE.ALIPAY_PAY;
                    break;
                case "WEIXIN_SIGN":
                    payType = PayInfo.PAY_TYPE.WECHAT_PAY_SIGN;
                    break;
                case "ALIPAY_SIGN":
                    payType = PayInfo.PAY_TYPE.ALIPAY_PAY_SIGN;
                    break;
                default:
                    payType = null;
            }

            if (payType == null) {
                callback.onResult(new JSApiResult(INVALID_PARAM, buildMessageJson("type is invalid")));
                return "";
            }

            // Each branch follows the same steps: initialize the SDK holder, take the top activity
            // as the host, wrap the page callback, and build the pay info. When the factory
            // returns null, a Failure with a null message goes through the same wrapper, so the
            // page still gets a result.
            switch (payType){
                case WECHAT_PAY:
                    // The returned instance is discarded; the call only forces PaySdkManager's
                    // holder class to run its static initializer.
                    PaySdkManager.SingletonHolder.getInstance();

                    // The host is whatever activity ActivityTracker reports as topmost at the
                    // moment of the call.
                    Activity activity = ActivityTracker.getInstance().getTopActivity();
                    // The lambda captures this call's JsCallback, so the outcome goes straight
                    // back to the calling page rather than out as an event.
                    PayResultCallback wechatPayCallback = result -> onWechatPayResult(callback, result);
                    WechatPayInfo infoWechat = PayInfoFactory.createWechatPayInfo(payInfo,
                            PayInfo.PAY_TYPE.WECHAT_PAY,
                            totalAmount,
                            businessId, tradeId, token, entry);
                    if (infoWechat != null) {
                        WechatPayService wechatPayService = PayServiceRegistry.Holder.getInstance()
                                .getService(WechatPayService.class);
                        wechatPayService
                                .pay(activity,  infoWechat, wechatPayCallback);
                    } else {
                        // This failure is delivered synchronously, before invoke returns.
                        wechatPayCallback.onPayResult(new PayResult.Failure(null));
                    }
                    break;
                // Signing uses the same WechatPayService.pay call as a plain payment; only the pay
                // type stored in the info differs.
                case WECHAT_PAY_SIGN:
                    PaySdkManager.SingletonHolder.getInstance();

                    Activity actWxSign = ActivityTracker.getInstance().getTopActivity();
                    PayResultCallback wechatSignCallback = result -> onWechatSignResult(callback, result);
                    WechatPayInfo wechatInfo2 = PayInfoFactory.createWechatPayInfo(payInfo,
                            PayInfo.PAY_TYPE.WECHAT_PAY_SIGN,
                            totalAmount,
                            businessId, tradeId,
                            token, entry);
                    if (wechatInfo2 != null) {
                        WechatPayService wechatPayService = PayServiceRegistry.Holder.getInstance()
                                .getService(WechatPayService.class);
                        wechatPayService.pay(actWxSign,  wechatInfo2, wechatSignCallback);
                    } else {
                        wechatSignCallback.onPayResult(new PayResult.Failure(null));
                    }
                    break;
                case ALIPAY_PAY:
                    PaySdkManager.SingletonHolder.getInstance();

                    Activity act2 = ActivityTracker.getInstance().getTopActivity();
                    PayResultCallback callback2 = result -> onAlipayPayResult(callback, result);
                    AlipayPayInfo info2 = PayInfoFactory.createAlipayPayInfo(payInfo,
                            PayInfo.PAY_TYPE.ALIPAY_PAY,
                            totalAmount,
                            businessId, tradeId, token, entry);
                    if (info2 != null) {
                        AlipayPayService payService2 = PayServiceRegistry.Holder.getInstance()
                                .getService(AlipayPayService.class);
                        if (payService2 != null) {
                            // AlipayPayService is given the info through pay with a PayInfo cast,
                            // unlike the signing branch, which uses sign.
                            payService2.pay(act2, (PayInfo) info2, callback2);
                        }
                    } else {
                        callback2.onPayResult(new PayResult.Failure(null));
                    }
                    break;
                case ALIPAY_PAY_SIGN:
                    PaySdkManager.SingletonHolder.getInstance();

                    Activity actAlipaySign = ActivityTracker.getInstance().getTopActivity();
                    PayResultCallback alipaySignCallback = result -> onAlipaySignResult(callback, result);
                    AlipayPayInfo alipayInfo2 = PayInfoFactory.createAlipayPayInfo(payInfo,
                            PayInfo.PAY_TYPE.ALIPAY_PAY_SIGN,
                            totalAmount, businessId, tradeId,
                            token, entry);
                    // instanceof is false for null, so a null result from the factory takes the
                    // failure branch.
                    if (alipayInfo2 instanceof AlipayPayInfo) {
                        AlipayPayService payService = PayServiceRegistry.Holder.getInstance()
                                .getService(AlipayPayService.class);
                        if(payService!=null){
                            // Alipay signing goes through sign rather than pay, with the info cast
                            // back to AlipayPayInfo.
                            payService.sign(actAlipaySign,
                                    (AlipayPayInfo) alipayInfo2, alipaySignCallback);
                        }
                    } else {
                        alipaySignCallback.onPayResult(new PayResult.Failure(null));
                    }
                    break;
            }

        } else if (TextUtils.equals(name, "pay.createUCOrder")) {  // 创建订单
            LogUtil.d(TAG, "[createOrderAndPay][" + params.toString() + "]");

            // The caller is always reported as "h5" for orders started from this bridge.
            String caller = "h5"; // H5调用
            String bizId = params.optString("biz_id"); // 业务ID
            String scene = params.optString("scene");  // 场景值
            // has() separates a missing key from a zero value: a missing key leaves null, and a
            // present but non-numeric value makes optInt return 0. For example, "pay_amount":"abc"
            // becomes 0 and passes the null check below.
            Integer discountId = params.has("discount_id") ? params.optInt("discount_id") : null;  // 卡券id
            Integer payAmount = params.has("pay_amount") ? params.optInt("pay_amount") : null;  // 支付金额
            Integer productId = params.has("product_id") ? params.optInt("product_id") : null;  // 商品编码
            String payType = params.optString("pay_type");  // 支付方式
            String entry = params.optString("entry"); // 入口类型
            String extra = params.optString("extra"); // 扩展参数
            // The client type is always sent as null.
            String clientType = null; // 客户端类型

            // discount_id and extra are optional; pay_amount and product_id only need to be
            // present, not positive.
            if (TextUtils.isEmpty(bizId) ||
                    TextUtils.isEmpty(scene) ||
                    TextUtils.isEmpty(payType) ||
                    TextUtils.isEmpty(entry) ||
                    payAmount == null ||
                    productId == null
            ) {
                callback.onResult(new JSApiResult(INVALID_PARAM, buildMessageJson("param is invalid")));
                return "";
            }

            PaySdkManager.SingletonHolder.getInstance();
            Activity activity = ActivityTracker.getInstance().getTopActivity();
            // This method reference carries no page callback, so the payment result after order
            // creation is always delivered as a UCEVT_PAY_ResultNotify event.
            PayResultCallback paySdkCallback = this::onUcPayResult;
            OrderPayService orderPayServiceImpl = PayServiceRegistry.Holder.getInstance().getService(OrderPayService.class);
            if (orderPayServiceImpl != null) {
                // Two callbacks are passed: CreateOrderCallback answers the page's JsCallback
                // about order creation, and paySdkCallback receives the later payment outcome.
                orderPayServiceImpl.createOrderAndPay(activity,
                        new PaySDKCreateOrderRequest().setEntry(entry)
                                .setCaller(caller).setBizId(bizId).setScene(scene)
                                .setDiscountId(discountId).setPayAmount(payAmount)
                                .setPayType(payType).setProductId(productId)
                                .setExtra(extra).setClientType(clientType),
                        new CreateOrderCallback() {
                            @Override
                            public void onSuccess(@NonNull PaySDKCreateOrderRequest paySDKCreateOrderRequest, @NonNull PaySDKCreateOrderResponse paySDKCreateOrderResponse) {
                                // A response with no data is still reported, as UNKNOWN_ERROR,
                                // with whatever code and msg the server sent.
                                if (paySDKCreateOrderResponse.getData() != null) {
                                    callback.onResult(new JSApiResult(OK, toCreateOrderJson(paySDKCreateOrderResponse)));
                                } else {
                                    callback.onResult(new JSApiResult(UNKNOWN_ERROR, toCreateOrderJson(paySDKCreateOrderResponse)));
                                }
                            }

                            @Override
                            public void onFailure(@NonNull PaySDKCreateOrderRequest paySDKCreateOrderRequest, @Nullable PaySDKCreateOrderResponse paySDKCreateOrderResponse) {
                                // The failure response may be null, in which case the page
                                // receives an empty JSON object.
                                callback.onResult(new JSApiResult(UNKNOWN_ERROR, toCreateOrderJson(paySDKCreateOrderResponse)));
                            }
                        },
                        paySdkCallback
                );

            }
        } else if (TextUtils.equals(name, "pay.queryUCOrder")) {  // 查询订单
            LogUtil.d(TAG, "[queryUCOrder][" + params.toString() + "]");

            String caller = "h5"; // H5调用
            String bizId = params.optString("biz_id"); // 业务ID
            String orderId = params.optString("order_id");
            String token = params.optString("token");
            String entry = params.optString("entry"); // 入口类型
            String clientType = null; // 客户端类型

            // Unlike order creation, entry is not required here; an empty entry is passed through
            // as is.
            if (TextUtils.isEmpty(bizId) ||
                    TextUtils.isEmpty(orderId) ||
                    TextUtils.isEmpty(token)
            ) {
                callback.onResult(new JSApiResult(INVALID_PARAM, buildMessageJson("param is invalid")));
                return "";
            }
            PaySdkManager.SingletonHolder.getInstance();
            OrderPayService orderPayServiceImpl = PayServiceRegistry.Holder.getInstance().getService(OrderPayService.class);
            if (orderPayServiceImpl != null) {
                // Querying needs no host activity and reports only through QueryOrderCallback.
                orderPayServiceImpl.queryOrder(
                        new PaySDKQueryOrderRequest().setEntry(entry)
                                .setCaller(caller).setBizId(bizId)
                                .setOrderId(orderId).setToken(token).setClientType(clientType),
                        new QueryOrderCallback() {
                            @Override
                            public void onSuccess(@NonNull PaySDKQueryOrderResponse paySDKQueryOrderResponse) {
                                // Data decides the status: OK only when the response carries data,
                                // otherwise UNKNOWN_ERROR with the code and msg alone.
                                if (paySDKQueryOrderResponse.getData() != null) {
                                    callback.onResult(new JSApiResult(OK, toQueryOrderJson(paySDKQueryOrderResponse)));
                                } else {
                                    callback.onResult(new JSApiResult(UNKNOWN_ERROR, toQueryOrderJson(paySDKQueryOrderResponse)));
                                }
                            }

                            @Override
                            public void onFailure(@Nullable PaySDKQueryOrderResponse paySDKQueryOrderResponse) {
                                callback.onResult(new JSApiResult(UNKNOWN_ERROR, toQueryOrderJson(paySDKQueryOrderResponse)));
                            }
                        }
                );
            }
        }
        return "";
    }

    /**
     * All four per-type handlers forward unchanged to dispatchPayResult with the page's callback,
     * so every pay type shares one result mapping.
     */
    private void onWechatPayResult(JsCallback callback, PayResult r) {
        dispatchPayResult(r, callback);
    }

    private void onWechatSignResult(JsCallback callback, PayResult r) {
        dispatchPayResult(r, callback);
    }

    private void onAlipayPayResult(JsCallback callback, PayResult r) {
        dispatchPayResult(r, callback);
    }

    private void onAlipaySignResult(JsCallback callback, PayResult r) {
        dispatchPayResult(r, callback);
    }

    // 有回调时直接回传结果，否则通过 UCEVT_PAY_ResultNotify 事件通知页面
    private void dispatchPayResult(PayResult r, @Nullable JsCallback callback){
        // The code field maps success to 0, cancel to 2, and the four error kinds to 1. Cancel
        // still carries OK as the API status, while errors carry UNKNOWN_ERROR, so the page must
        // read the code field to tell success from cancel.
        PayResult.PAY_RESULT result = r.getResult();
        switch (result) {
            case PAY_SUCCESS:
                JSONObject successDataJson = buildResultJson(0, r.getMessage());
                if(callback!=null) {
                    callback.onResult(new JSApiResult(OK, successDataJson));
                }else{
                    notifyWebContainer("UCEVT_PAY_ResultNotify",successDataJson);
                }
                break;
            case PAY_CANCEL:
                JSONObject cancelDataJson = buildResultJson(2, r.getMessage());
                if(callback!=null) {
                    callback.onResult(new JSApiResult(OK, cancelDataJson));
                }else{
                    notifyWebContainer("UCEVT_PAY_ResultNotify",cancelDataJson);
                }
                break;
            case PAY_ERROR:
            case PAY_NOT_INSTALL:
            case PAY_INVALID_PARAM:
            case NO_PERMISSION:
                JSONObject errorDataJson = buildResultJson(1, r.getMessage());
                if(callback!=null) {
                    callback.onResult(new JSApiResult(UNKNOWN_ERROR, errorDataJson));
                }else{
                    notifyWebContainer("UCEVT_PAY_ResultNotify",errorDataJson);
                }
                break;
        }
    }

    /**
     * Passing null forces dispatchPayResult onto the event path.
     */
    private void onUcPayResult(PayResult r) {
        dispatchPayResult(r, null);
    }


    /**
     * Accepts every name and URL by returning true; the ServiceHub call discards its result and
     * only touches the holder.
     */
    @Override
    public boolean check(String name, String url, String postData) {
        ServiceHub.Holder.getInstance();
        return true;
    }

    /**
     * Returns false for every name, whatever the name.
     */
    @Override
    public boolean hasApi(String name) {
        return false;
    }

    private static final String TAG = "JSApiPayHandler";

    /**
     * A null response gives an empty object. When a response is present, code and msg are always
     * written, and the order fields only when data is non-null. An exception from put is
     * swallowed, leaving whatever keys were written before it.
     */
    static JSONObject toQueryOrderJson(@Nullable PaySDKQueryOrderResponse response) {
        PaySDKQueryOrderResponse.Data data;
        JSONObject rootJson = new JSONObject();
        if (response != null) {
            try {
                rootJson.put("code", response.getCode());
                rootJson.put("msg", response.getMessage());
                data = response.getData();
                if (data != null) {
                    rootJson.put("biz_id", data.getBizId());
                    rootJson.put("order_id", data.getOrderId());
                    rootJson.put("total_amount", data.getTotalAmount());
                    rootJson.put("pay_amount", data.getPayAmount());
                    rootJson.put("pay_type", data.getPayType());
                    rootJson.put("trade_status", data.getTradeStatus());
                    rootJson.put("notify_status", data.getNotifyStatus());
                    rootJson.put("purchase_date", data.getPurchaseDate());
                    rootJson.put("refund_date", data.getRefundDate());
                    rootJson.put("product_id", data.getProductId());
                }
            } catch (Exception ignored) {
            }
        }

        return rootJson;
    }

    /**
     * Follows the same null and data rules as toQueryOrderJson. third_pay_info is URL-encoded with
     * the platform default charset, so "a=b&c" becomes "a%3Db%26c". A null third pay info makes
     * encode throw, which the catch absorbs, keeping the earlier keys.
     */
    static JSONObject toCreateOrderJson(@Nullable PaySDKCreateOrderResponse response) {
        PaySDKCreateOrderResponse.Data data;
        JSONObject rootJSON = new JSONObject();
        if (null != response) {
            try {
                rootJSON.put("code", response.getCode());
                rootJSON.put("msg", response.getMessage());
                data = response.getData();
                if (data != null) {
                    rootJSON.put("biz_id", data.getBizId());
                    rootJSON.put("pay_type", data.getPayType());
                    rootJSON.put("token", data.getToken());
                    rootJSON.put("order_id", data.getOrderId());
                    rootJSON.put("trade_id", data.getTradeId());
                    rootJSON.put("third_pay_info", URLEncoder.encode(data.getThirdPayInfo()));
                }
            } catch (Exception ignored) {
            }
        }
        return rootJSON;
    }

    /**
     * Produces {"msg": msg}, the body sent with INVALID_PARAM for rejected parameters.
     */
    private static JSONObject buildMessageJson(String msg) {
        JSONObject msgJSON = new JSONObject();
        try {
            msgJSON.put("msg", msg);
        } catch (Exception ignored) {
        }
        return msgJSON;
    }

    /**
     * Produces the {"code", "msg"} body shared by direct callbacks and events. Android's
     * JSONObject.put removes the key for a null value, so a null msg leaves only code.
     */
    private static JSONObject buildResultJson(int code, String msg) {
        JSONObject data = new JSONObject();
        try {
            data.put("code", code);
            data.put("msg", msg);
        } catch (Exception ignored) {
        }
        return data;
    }
}
