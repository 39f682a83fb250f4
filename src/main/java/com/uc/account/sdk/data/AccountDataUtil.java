/*
 * Builds an AccountInfo from the fields a login yields by passing each argument to its matching
 * setter and returning the new object. The kps field is not among the arguments and stays null, so
 * a caller that has one must set it afterwards.
 */
package com.uc.account.sdk.data;

import com.uc.account.sdk.core.protocol.LoginType;
import com.uc.thirdparty.social.sdk.ThirdpartyPlatform;

public final class AccountDataUtil {

    public static AccountInfo parseAccountInfoFrom(LoginType loginType, ThirdpartyPlatform platform, String uid,
                                                   String serviceTicket, String nickname, String avatarUri,
                                                   long loginTime, long lastUpdateServiceTicketTimestamp) {
        AccountInfo info = new AccountInfo();
        info.setLoginType(loginType);
        info.setThirdpartyPlatform(platform);
        info.setUid(uid);
        info.setServiceTicket(serviceTicket);
        info.setNickname(nickname);
        info.setAvatarUri(avatarUri);
        info.setLoginTime(loginTime);
        info.setLastUpdateServiceTicketTimestamp(lastUpdateServiceTicketTimestamp);
        return info;
    }
}
