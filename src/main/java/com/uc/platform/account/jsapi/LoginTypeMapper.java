/*
 * Maps a login type plus a third-party platform to an integer code, and maps a code back to a
 * platform. Login-type checks run before platform checks, so SMS yields 6 and username/password
 * yields 1 whatever the platform. Otherwise the platform decides: WeChat 3, QQ 4, Taobao 5, Alipay
 * 7, and anything else 0.
 */
package com.uc.platform.account.jsapi;

import android.text.TextUtils;

import com.uc.account.sdk.core.protocol.LoginType;
import com.uc.thirdparty.social.sdk.ThirdpartyPlatform;

public final class LoginTypeMapper {
    public static int toCode(LoginType loginType, ThirdpartyPlatform thirdpartyPlatform) {
        if (TextUtils.equals(loginType.getLoginType(), LoginType.SMS.getLoginType()))
            return 6;
        if (TextUtils.equals(loginType.getLoginType(), LoginType.USERNAME_PASSWORD.getLoginType()))
            return 1;
        if (TextUtils.equals(thirdpartyPlatform.getThirdpartyName(), ThirdpartyPlatform.WECHAT.getThirdpartyName()))
            return 3;
        if (TextUtils.equals(thirdpartyPlatform.getThirdpartyName(), ThirdpartyPlatform.QQ.getThirdpartyName()))
            return 4;
        if (TextUtils.equals(thirdpartyPlatform.getThirdpartyName(), ThirdpartyPlatform.ALIPAY.getThirdpartyName()))
            return 7;
        if (TextUtils.equals(thirdpartyPlatform.getThirdpartyName(), ThirdpartyPlatform.TAOBAO.getThirdpartyName()))
            return 5;
        return 0;
    }

    public static ThirdpartyPlatform platformFromCode(int code) {
        switch (code) {
            case 3:
                return ThirdpartyPlatform.WECHAT;
            case 4:
                return ThirdpartyPlatform.QQ;
            case 5:
                return ThirdpartyPlatform.TAOBAO;
            case 7:
                return ThirdpartyPlatform.ALIPAY;

        }
        // Any code not matched above, such as 0, 1 or 6 from toCode, falls back to WECHAT.
        return ThirdpartyPlatform.WECHAT;
    }
}
