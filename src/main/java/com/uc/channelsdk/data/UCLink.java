/*
 * Holds a parsed deep link: source-app fields, switches for the back button, logo, guide and main
 * title, and the path with any app-key prefix removed. It also keeps an action, free-form extras
 * and the URI the link came from.
 */
package com.uc.channelsdk.data;

import android.net.Uri;

import java.util.HashMap;

/**
 * 此类定义UCLink Model.
 * 由{@link ActivateResponse}中的deeplink字段解析得到
 */
public final class UCLink {

    /**
     * 来源类型，0为默认，1为由激活响应中的deeplink解析得到
     */
    public int type = 0;

    /**
     * 拉活端页面返回按钮 是否显示 默认不显示
     */
    public boolean showBack;

    /**
     * 拉活端页面 logo 是否显示 默认不显示
     */
    public boolean showLogo = false;

    /**
     * 拉活端页面 是否显示新手指引 默认不显示
     */
    public boolean showGuide = false;

    /**
     * 拉活端页面 主title  默认不显示
     */
    public boolean showMain = false;
    /**
     * 返回按钮 颜色
     */
    public String backColor;

    /**
     * 拉活来源场景中的页面标识
     */
    public String srcPage;

    /**
     * 源应用扩展信息
     */
    public String srcDesc;

    /*
     * 源应用包名
     */
    public String srcPackage;

    /*
     * 源应用渠道号
     */
    public String srcChannel;

    /*
     * 源应用bid
     */
    public String srcBid;

    /*
     * 源应用场景标识
     */
    public String srcScene;

    /*
     * UC的scheme路径
     */
    public String path;

    /*
     * UC的scheme参数
     */
    public Params params;

    /*
     * 原encode scheme
     */
    public Uri uri;

    @Override
    public String toString() {
        // Only the source package and channel appear in the text.
        return "UCLink{" +
                "srcPackageName='" + srcPackage + '\'' +
                ", srcChannel='" + srcChannel + '\'' +
                '}';
    }

    /**
     * Query parameters that UCLinkParser does not map to a field land in extras; action comes from
     * the action parameter.
     */
    public static final class Params {

        public String action;

        public HashMap<String, String> extras = new HashMap<>();

        /**
         * A repeated key overwrites the earlier value.
         */
        public void putExtra(String key, String value) {
            extras.put(key, value);
        }

        public String getExtra(String key) {
            return extras.get(key);
        }
    }
}
