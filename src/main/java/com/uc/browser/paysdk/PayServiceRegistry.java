/*
 * A lazily built singleton that maps each service class to one instance. OrderPayService gets the
 * same WeChat and Alipay instances that the registry hands out directly.
 */
package com.uc.browser.paysdk;

import com.uc.browser.paysdk.alipay.AlipayPayService;
import com.uc.browser.paysdk.order.OrderPayService;
import com.uc.browser.paysdk.wechat.WechatPayService;

import java.util.HashMap;
import java.util.Map;

/**
 * 支付服务表: 微信, 支付宝, 下单支付
 */
public final class PayServiceRegistry {
    private final Map<Class<?>, Object> services = new HashMap<>();

    private PayServiceRegistry() {
        WechatPayService wechat = new WechatPayService();
        AlipayPayService alipay = new AlipayPayService();
        services.put(WechatPayService.class, wechat);
        services.put(AlipayPayService.class, alipay);
        services.put(OrderPayService.class, new OrderPayService(wechat, alipay));
    }

    /**
     * Returns null for any class that is not registered.
     */
    public <T> T getService(Class<T> clazz) {
        return clazz.cast(services.get(clazz));
    }

    public static final class Holder {
        /**
         * Created when Holder is first used, through class initialization.
         */
        private static final PayServiceRegistry INSTANCE = new PayServiceRegistry();

        public static PayServiceRegistry getInstance() {
            return INSTANCE;
        }
    }
}
