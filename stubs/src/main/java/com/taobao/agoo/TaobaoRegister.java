package com.taobao.agoo;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.UUID;

/**
 * Stand-in for the Agoo push SDK's device registration. There is no push server here: the device
 * token is made from the app key and the device id, and the answer comes through the callback on
 * the main thread, as the SDK answers after its server round trip.
 */
public final class TaobaoRegister {

    private static volatile String sMsgReceiveService;

    private TaobaoRegister() {
    }

    /** Names the service that receives the pass-through messages. */
    public static void setAgooMsgReceiveService(String serviceClassName) {
        sMsgReceiveService = serviceClassName;
    }

    public static void register(Context context, final String tag, final String appKey, String appSecret,
                                final String deviceId, final IRegister callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (callback == null) {
                    return;
                }
                if (TextUtils.isEmpty(appKey) || TextUtils.isEmpty(deviceId)) {
                    callback.onFailure("-1", "appKey or deviceId is empty");
                    return;
                }
                callback.onSuccess(UUID.nameUUIDFromBytes((tag + appKey + deviceId).getBytes()).toString());
            }
        });
    }
}
