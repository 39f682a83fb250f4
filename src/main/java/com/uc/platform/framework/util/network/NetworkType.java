/*
 * Lists connection states, each with an integer status code: -1 unknown, 0 none, 1 Wi-Fi, and 2 to
 * 5 for the cellular generations.
 */
package com.uc.platform.framework.util.network;

public enum NetworkType {

    NETWORK_UNKNOWN,
    NETWORK_NO,
    NETWORK_WIFI,
    NETWORK_2G,
    NETWORK_3G,
    NETWORK_4G,
    NETWORK_5G;

    static {
        // The codes are set once, while the enum class initialises, after all constants exist.
        NETWORK_UNKNOWN.statusCode = -1; // 未知的网络状态

        NETWORK_NO.statusCode = 0; // 没网络可用
        NETWORK_WIFI.statusCode = 1; // 连接wifi网络
        NETWORK_2G.statusCode = 2;
        NETWORK_3G.statusCode = 3;
        NETWORK_4G.statusCode = 4;
        NETWORK_5G.statusCode = 5;
    }

    /** 状态码 */
    private int statusCode;

    public final int getStatusCode() {
        return statusCode;
    }

}
