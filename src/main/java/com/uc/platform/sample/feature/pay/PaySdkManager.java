/*
 * Keeps a single PaySdkManager, built in the nested holder's static initializer; the private
 * constructor blocks any other instances.
 */
package com.uc.platform.sample.feature.pay;

public final class PaySdkManager{

    private PaySdkManager() {
    }

    // 单例
    public static final class SingletonHolder{
        private static final PaySdkManager mInstance;

        // 初始化
        static {
            mInstance = new PaySdkManager();
        }

        public static PaySdkManager getInstance() {
            return SingletonHolder.mInstance;
        }
    }

}
