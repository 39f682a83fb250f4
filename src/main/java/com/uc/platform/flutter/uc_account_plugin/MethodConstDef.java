/*
 * Defines the result codes and map shapes that the account plugin sends from Java to the Dart
 * side. Each result is a HashMap built by newHashMap from alternating key and value arguments. The
 * "result" entry holds an ordinal of RESULT, and login results also carry a numeric loginType from
 * getLoginTypeCode. ResultBase supplies the not-allowed shape, which BasicResults, LoginResults
 * and the empty ExtraResults inherit, and platformFromCode maps a code back to a platform.
 */
package com.uc.platform.flutter.uc_account_plugin;

import android.text.TextUtils;

import com.uc.account.sdk.core.protocol.LoginType;
import com.uc.thirdparty.social.sdk.ThirdpartyPlatform;

import java.util.HashMap;
import java.util.Map;

/**
 * Plugin dart<->Java method命令定义
 */
final class MethodConstDef {
    /**
     * These go out as ordinals, so reordering or inserting constants changes the integers sent:
     * Success is 0, Failed 1, NotAllowed 2, InvalidSmsCode 3, and so on.
     */
    enum RESULT {
        Success,
        Failed,
        NotAllowed,
        InvalidSmsCode,
        AuthFail,
        Cancel,
        MobileAuth,
    }

    /**
     * Maps a login to the integer sent as loginType: SMS gives 6 whatever the platform, then
     * WeChat 3, QQ 4, Taobao 5, Alipay 7, and anything else 0. type must never be null, and
     * platform may be null only when type is SMS.
     */
    static int getLoginTypeCode(LoginType type, ThirdpartyPlatform platform) {
        // 优先判断短信登录
        if (TextUtils.equals(type.getLoginType(), LoginType.SMS.getLoginType())) {
            return 6;
        }

        if (TextUtils.equals(platform.getThirdpartyName(), ThirdpartyPlatform.WECHAT.getThirdpartyName())) {
            return 3;
        } else if (TextUtils.equals(platform.getThirdpartyName(), ThirdpartyPlatform.QQ.getThirdpartyName())) {
            return 4;
        } else if (TextUtils.equals(platform.getThirdpartyName(), ThirdpartyPlatform.TAOBAO.getThirdpartyName())) {
            return 5;
        } else if (TextUtils.equals(platform.getThirdpartyName(), ThirdpartyPlatform.ALIPAY.getThirdpartyName())) {
            return 7;
        }
        return 0;
    }

    /**
     * Decodes only the two social codes: 3 gives WeChat, 4 gives QQ, and every other code,
     * including 5 and 7, falls back to WeChat.
     */
    static ThirdpartyPlatform platformFromCode(int code) {
        if (3 == code) {
            return ThirdpartyPlatform.WECHAT;
        } else if (4 == code) {
            return ThirdpartyPlatform.QQ;
        } else {
            return ThirdpartyPlatform.WECHAT;
        }
    }

    /**
     * Builds a map from alternating keys and values; an odd count yields an empty map.
     */
    static Map newHashMap(Object... keyValues) {
        Map<Object, Object> map = new HashMap<>();
        if (keyValues.length % 2 != 0) {
            return map;
        }
        // Example: ("a", 1, "b", 2) has length 4, so i runs over 0 and 1 and reads the pairs at
        // indexes 0/1 and 2/3. A repeated key keeps its last value, because HashMap.put
        // overwrites.
        for (int i = 0; i < keyValues.length / 2; i++) {
            int keyIndex = i * 2;
            map.put(keyValues[keyIndex], keyValues[keyIndex + 1]);
        }
        return map;
    }

    static class ResultBase {
        /**
         * Example: a caller's permitType of 1 arrives on the Dart side as 0, alongside a result of
         * 2, the NotAllowed ordinal.
         */
        static Map notAllowedResult(int permitType, int statusCode, String message, String tip) {
            Map<String, Object> map = newHashMap(
                "result", RESULT.NotAllowed.ordinal(),
                "statusCode", statusCode,
                "message", message,
                "tip", tip,
                "permitType", permitType - 1// permitType 在 flutter 端减一
            );
            return map;
        }
    }

    static final class BasicResults extends ResultBase {
        /**
         * Carries only the result key, so the Dart side gets the one-entry map {result: 0}.
         */
        static Map successResult() {
            Map<String, Object> map = newHashMap(
                "result", RESULT.Success.ordinal()
            );
            return map;
        }

        static Map failedResult(int statusCode, String message, String tip) {
            Map<String, Object> map = newHashMap(
                "result", RESULT.Failed.ordinal(),
                "statusCode", statusCode,
                "message", message,
                "tip", tip
            );
            return map;
        }
    }

    static final class LoginResults extends ResultBase {
        /**
         * loginType is computed from the type and platform pair rather than passed in, so a
         * non-SMS WeChat login sends 3.
         */
        static Map successResult(
                LoginType loginType,
                ThirdpartyPlatform platform,
                String uid,
                String serviceTicket,
                String avatar,
                String nickName,
                boolean newRegisterUser
        ) {
            Map<String, Object> map = newHashMap(
                "result", RESULT.Success.ordinal(),
                "loginType", getLoginTypeCode(loginType, platform),
                "uid", uid,
                "serviceTicket", serviceTicket,
                "avatar", avatar,
                "nickName", nickName,
                "newRegister", newRegisterUser
            );
            return map;
        }

        static Map failedResult(
                LoginType loginType,
                ThirdpartyPlatform platform,
                int statusCode,
                String message,
                String tip
        ) {
            Map<String, Object> map = newHashMap(
                "result", RESULT.Failed.ordinal(),
                "loginType", getLoginTypeCode(loginType, platform),
                "statusCode", statusCode,
                "message", message,
                "tip", tip
            );
            return map;
        }

        /**
         * Has the same keys as failedResult, and only the result ordinal differs (3 instead of 1),
         * which lets the Dart side tell a wrong SMS code from other failures.
         */
        static Map invalidSmsCodeResult(
                LoginType loginType,
                ThirdpartyPlatform platform,
                int statusCode,
                String message,
                String tip
        ) {
            Map<String, Object> map = newHashMap(
                "result", RESULT.InvalidSmsCode.ordinal(),
                "loginType", getLoginTypeCode(loginType, platform),
                "statusCode", statusCode,
                "message", message,
                "tip", tip
            );
            return map;
        }
    }

    static final class ExtraResults extends ResultBase {

    }
}
