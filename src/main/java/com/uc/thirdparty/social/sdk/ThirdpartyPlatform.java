package com.uc.thirdparty.social.sdk;

/**
 * Third-party platforms the social SDK can sign in with or share to. NONE marks an account that
 * did not come from a third party (SMS, password, mobile auth).
 */
public enum ThirdpartyPlatform {
    WECHAT("wechat"),
    QQ("qq"),
    ALIPAY("alipay"),
    TAOBAO("taobao"),
    NONE("none");

    private final String thirdpartyName;

    ThirdpartyPlatform(String name) {
        this.thirdpartyName = name;
    }

    public final String getThirdpartyName() {
        return this.thirdpartyName;
    }
}
