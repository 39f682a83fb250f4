/*
 * Carries the values an upgrade check sends, exposed through the UpgradeRequest getters that the
 * client reads. Instances come from Builder.build, which copies the builder's scalar fields plus
 * its map and list, so later builder edits do not reach a built param. Two members stay open to
 * change after building: serverUrl and customKeyValues are public fields.
 */
package com.uc.upgrade.api;

import com.uc.upgrade.sdk.ComponentInfo;
import com.uc.upgrade.sdk.UpgradeRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Description: 封装了接口请求所需的参数
 * 1) serverUrl，服务器地址
 * 2) 应用或者配件的版本
 * 3) 应用名
 * 4) 语言
 * 5）组件请求列表，componentList
 */

public final class UpgradeParam implements UpgradeRequest {
    /**
     * 升级接口的serverURL，可支持更改
     */
    public String serverUrl;

    /**
     * UpgradeManager handles 1 and 2 as single-product checks and 3 as a component check; its
     * response handling makes no callback for other values.
     */
    private int upgradeType;
    // 版本信息
    private String appVersion;
    // 子版本号
    private String childVersion;

    // 应用名称
    private String productId;
    private String mUtdid;
    private String bid;
    private String pfid;
    // 语言
    private String language;
    private String targetProductId;
    // 自定义的Key-Value
    public Map<String, String> customKeyValues;

    /**
     * Read only for type 3, where UpgradeManager builds a no-update result for each entry when the
     * server returns no components.
     */
    private List<ComponentInfo> componentsRequest;

    /**
     * 获取服务器地址。
     */
    @Override
    public String getServerUrl() {
        return serverUrl;
    }

    /**
     * 获取升级类型
     */
    @Override
    public int getUpgradeType() {
        return upgradeType;
    }

    /**
     * 获取app版本号。
     */
    @Override
    public String getAppVersion() {
        return appVersion;
    }

    /**
     * 获取子版本号
     */
    @Override
    public String getChildVersion() {
        return childVersion;
    }

    /**
     * 获取产品id
     */
    @Override
    public String getProductId() {
        return productId;
    }

    /**
     * 获取UTDID
     */
    @Override
    public String getUtdid() {
        return mUtdid;
    }

    @Override
    public String getBid() {
        return bid;
    }

    @Override
    public String getPfid() {
        return pfid;
    }

    @Override
    public String getLanguage() {
        return language;
    }

    @Override
    public String getTargetProductId() {
        return targetProductId;
    }

    @Override
    public Map<String, String> getCustomKeyValues() {
        return customKeyValues;
    }

    /**
     * 配件请求列表
     */
    @Override
    public List<ComponentInfo> getComponentsRequest() {
        return componentsRequest;
    }

    /**
     * Package-private, so params are created through Builder.build.
     */
    UpgradeParam(Builder builder) {
        this.customKeyValues = new HashMap<>();
        this.componentsRequest = new ArrayList<>();

        this.upgradeType = builder.upgradeType;
        this.serverUrl = builder.serverUrl;
        this.appVersion = builder.appVersion;
        this.childVersion = builder.childVersion;
        this.productId = builder.productId;
        this.mUtdid = builder.mUtdid;
        this.bid = builder.bid;
        this.pfid = builder.pfid;
        this.language = builder.language;
        this.targetProductId = builder.targetProductId;
        // A null map or list in the builder stays null. Otherwise these are shallow copies: the
        // containers are new, but ComponentInfo objects are shared with the builder.
        this.customKeyValues = builder.customKeyValues == null ? null : new HashMap<>(builder.customKeyValues);
        this.componentsRequest = builder.componentsRequest == null ? null : new ArrayList<>(builder.componentsRequest);
    }

    @Override
    public String toString() {
        return "UpgradeParam{" + "\n" +
                "  mUpgradeType=" + upgradeType + "\n" +
                "  mServerUrl='" + serverUrl + "" + "\n" +
                "  mAppVersion='" + appVersion + "" + "\n" +
                "  mChildVersion='" + childVersion + "" + "\n" +
                "  mProductId='" + productId + "" + "\n" +
                "  mUtdid='" + mUtdid + "" + "\n" +
                "  mBid='" + bid + "" + "\n" +
                "  mPfid='" + pfid + "" + "\n" +
                "  mLanguage='" + language + "" + "\n" +
                "  mTargetProductId='" + targetProductId + "" + "\n" +
                "  mCustomKeyValues=" + customKeyValues.toString() + "\n" +
                "  mComponentsRequest=" + componentsRequest.toString() + "\n" +
                '}';
    }

    /**
     * Every field starts non-null, so a param built without setting them sends empty strings and
     * empty collections rather than nulls.
     */
    public final static class Builder {

        public int upgradeType;
        public String serverUrl;
        public String appVersion;
        public String childVersion;
        public String productId;
        public String mUtdid;
        public String bid;
        public String pfid;
        public String language;
        public String targetProductId;
        /**
         * Not public, so callers outside this package add pairs through putCustomKeyValue or
         * putAllCustomKeyValues.
         */
        Map<String, String> customKeyValues;
        public List<ComponentInfo> componentsRequest;

        public Builder() {
            // Default check endpoint; it can be replaced on the builder, or later through the
            // public serverUrl field of the built param.
            this.serverUrl = "https://update-server.example/upgrade/index.xhtml?from=pb_query";
            this.appVersion = "";
            this.childVersion = "";
            this.productId = "";
            this.mUtdid = "";
            this.bid = "";
            this.pfid = "";
            this.language = "";
            this.targetProductId = "";
            this.customKeyValues = new HashMap<>();
            this.componentsRequest = new ArrayList<>();
        }

        public UpgradeParam build() { return new UpgradeParam(this); }

        /**
         * Returns the builder for chaining; putting a key again replaces its earlier value.
         */
        public Builder putCustomKeyValue(String key, String value) { this.customKeyValues.put(key, value); return this; }
        /**
         * Copies every pair from the given map, overwriting matching keys; a null map throws
         * NullPointerException from HashMap.putAll.
         */
        public Builder putAllCustomKeyValues(Map<String, String> customKeyValues) { this.customKeyValues.putAll(customKeyValues); return this; }
    }
}
