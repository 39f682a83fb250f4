/*
 * Obtains the device OAID through the mdid identifier SDK, behind a Provider interface exposed
 * from a holder singleton. Callers take the Provider from getProvider and call fetchOaid with a
 * listener. The result arrives only through that listener, which receives null when the device
 * reports no support, when the supplier is missing, or when the SDK call throws.
 */
package com.uc.sdk.oaid.manager;

import android.content.Context;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;
import com.uc.sdk.oaid.listener.OaidListener;
import com.uc.sdk.oaid.util.OaidLog;

/**
 * 设备OAID来源：通过系统的设备标识服务获取
 */
public final class OaidManager {

    public interface Provider {
        boolean isSupported();

        /** 结果通过listener返回，设备不提供时返回null */
        void fetchOaid(Context context, OaidListener listener);
    }

    public static final class OaidManagerHolder {
        private static final OaidManager INSTANCE = new OaidManager();

        public static OaidManager getInstance() {
            return INSTANCE;
        }
    }

    private final Provider provider = new Provider() {
        @Override
        public boolean isSupported() {
            // Support is reported unconditionally; the real check happens when the SDK answers in
            // OnSupport.
            return true;
        }

        @Override
        public void fetchOaid(Context context, final OaidListener listener) {
            try {
                // The OAID is not returned from this call; it reaches the listener only through
                // OnSupport.
                MdidSdkHelper.InitSdk(context, false, new IIdentifierListener() {
                    @Override
                    public void OnSupport(boolean isSupport, IdSupplier supplier) {
                        listener.onOaidResult(isSupport && supplier != null ? supplier.getOAID() : null);
                    }
                });
            } catch (Throwable e) {
                OaidLog.logWarning(e);
                listener.onOaidResult(null);
            }
        }
    };

    public Provider getProvider() {
        return provider;
    }
}
