package com.uc.thirdparty.social.sdk.platform;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

/**
 * Stand-in for the WeChat, QQ, Alipay and Taobao platform SDKs behind ThirdpartySocialSdk. Each
 * request first looks for the platform's app: when it is not installed (as here), the request
 * fails with ERROR_APP_NOT_INSTALLED. With the app present, a share is handed to it as a send
 * intent, while sign-in needs the vendor SDK and fails with ERROR_AUTH_UNSUPPORTED.
 */
public final class PlatformHandler {
    public static final int ERROR_APP_NOT_INSTALLED = 1;
    public static final int ERROR_AUTH_UNSUPPORTED = 2;
    public static final int ERROR_SHARE_FAILED = 3;

    public interface Callback {
        /** For a sign-in, result is the auth code; for a share, it is empty. */
        void onSuccess(String result);

        void onError(int code, String message);

        void onCancel();
    }

    private final Context context;
    private final String platform;

    /**
     * @param platform "wechat", "qq", "alipay" or "taobao"
     */
    public PlatformHandler(Context context, String platform) {
        this.context = context;
        this.platform = platform;
    }

    private String appPackage() {
        switch (String.valueOf(platform)) {
            case "wechat":
                return "com.tencent.mm";
            case "qq":
                return "com.tencent.mobileqq";
            case "alipay":
                return "com.eg.android.AlipayGphone";
            case "taobao":
                return "com.taobao.taobao";
            default:
                return null;
        }
    }

    public boolean isAppInstalled() {
        String pkg = appPackage();
        if (pkg == null) {
            return false;
        }
        try {
            context.getPackageManager().getPackageInfo(pkg, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public void auth(Callback callback) {
        if (!isAppInstalled()) {
            callback.onError(ERROR_APP_NOT_INSTALLED, platform + " app is not installed");
            return;
        }
        callback.onError(ERROR_AUTH_UNSUPPORTED, platform + " sign-in needs the platform SDK");
    }

    public void share(String title, String text, Callback callback) {
        if (!isAppInstalled()) {
            callback.onError(ERROR_APP_NOT_INSTALLED, platform + " app is not installed");
            return;
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.setPackage(appPackage());
        intent.putExtra(Intent.EXTRA_SUBJECT, title);
        intent.putExtra(Intent.EXTRA_TEXT, text);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
            callback.onSuccess("");
        } catch (Exception e) {
            callback.onError(ERROR_SHARE_FAILED, String.valueOf(e.getMessage()));
        }
    }
}
