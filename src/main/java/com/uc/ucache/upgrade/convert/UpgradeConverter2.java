/*
 * Builds the upgrade-check request (UpgradeMeta) from Android build properties, values read from
 * the configured fetcher, caller-supplied key-values and a module list. convertComponents turns
 * the SDK's pending bundles into ModuleInfo entries with normalized versions and an upgrade type.
 * Those entries are what createUpgradeRequest turns into ModuleParam entries. Neither method keeps
 * state between calls.
 */
package com.uc.ucache.upgrade.convert;

import android.os.Build;
import android.text.TextUtils;

import com.uc.ucache.bundle.BundleInfo;
import com.uc.ucache.global.UCacheGlobals;
import com.uc.ucache.upgrade.UpgradeConfig;
import com.uc.ucache.upgrade.common.ModuleInfo;
import com.uc.ucache.upgrade.common.StringUtils;
import com.uc.ucache.upgrade.model.ClientInfo;
import com.uc.ucache.upgrade.model.DeviceInfo;
import com.uc.ucache.upgrade.model.KeyValue;
import com.uc.ucache.upgrade.model.ModuleParam;
import com.uc.ucache.upgrade.model.UpgradeMeta;
import com.uc.ucache.upgrade.model.codec.ParamEncoder;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class UpgradeConverter2 {
    /**
     * Every device and client string goes through ParamEncoder.encode only when its source is
     * non-null, and a null source stays null. The params list is filled in a fixed order: caller
     * entries, then os_ver, the three silent entries, then child_ver when present. Those KeyValue
     * values are stored as given, not encoded.
     */
    public static UpgradeMeta createUpgradeRequest(List<ModuleInfo> toUpgradeCandidates, String deviceId,
                                                   Map<String, String> params) {
        UpgradeMeta upgradeRequest = new UpgradeMeta();
        DeviceInfo deviceInfo = new DeviceInfo();
        deviceInfo.imei = ParamEncoder.encode("");
        deviceInfo.mac = ParamEncoder.encode("");
        // Build.MODEL feeds both model and deviceModel, so the two fields always carry the same
        // value.
        deviceInfo.model = (null == Build.MODEL) ? null : ParamEncoder.encode(Build.MODEL);
        deviceInfo.androidId = ParamEncoder.encode("");
        deviceInfo.brand = (null == Build.BRAND) ? null : ParamEncoder.encode(Build.BRAND);
        deviceInfo.deviceModel = (null == Build.MODEL) ? null : ParamEncoder.encode(Build.MODEL);
        deviceInfo.osVersion = (null == Build.VERSION.RELEASE) ? null : ParamEncoder.encode(Build.VERSION.RELEASE);
        upgradeRequest.device = deviceInfo;

        ClientInfo clientInfo = new ClientInfo();
        String sn = UpgradeConfig.getFetcher().getProperty("sn");
        clientInfo.serialNumber = (null == sn) ? null : ParamEncoder.encode(sn);
        clientInfo.osType = ParamEncoder.encode("android");
        String ver = UpgradeConfig.getFetcher().getVer();
        clientInfo.appVersion = (null == ver) ? null : ParamEncoder.encode(ver);
        String bid = UpgradeConfig.getFetcher().getBid();
        clientInfo.bid = (null == bid) ? null : ParamEncoder.encode(bid);
        String pfId = UpgradeConfig.getFetcher().getPfid();
        clientInfo.pfid = (null == pfId) ? null : ParamEncoder.encode(pfId);
        String buildSeq = UpgradeConfig.getFetcher().getProperty("bseq");
        // Optional properties (bseq, ch, btype, bmode, sver) are assigned only when non-empty;
        // otherwise the field keeps whatever ClientInfo gives it at construction.
        if (!StringUtils.isEmpty(buildSeq)) {
            clientInfo.bseq = (null == buildSeq) ? null : ParamEncoder.encode(buildSeq);
        }
        String channel = UpgradeConfig.getFetcher().getProperty("ch");
        if (!StringUtils.isEmpty(channel)) {
            clientInfo.channel = (null == channel) ? null : ParamEncoder.encode(channel);
        }
        String prd = UpgradeConfig.getFetcher().getPrd();
        clientInfo.product = (null == prd) ? null : ParamEncoder.encode(prd);
        String lang = UpgradeConfig.getFetcher().getProperty("lang");
        // When the fetcher returns null or "" for lang, "zh-cn" is used, so language is always
        // set.
        if (StringUtils.isEmpty(lang)) {
            lang = "zh-cn";
        }
        clientInfo.language = (null == lang) ? null : ParamEncoder.encode(lang);
        String btype = UpgradeConfig.getFetcher().getProperty("btype");
        if (!StringUtils.isEmpty(btype)) {
            clientInfo.buildType = (null == btype) ? null : ParamEncoder.encode(btype);
        }
        String bmode = UpgradeConfig.getFetcher().getProperty("bmode");
        if (!StringUtils.isEmpty(bmode)) {
            clientInfo.buildMode = (null == bmode) ? null : ParamEncoder.encode(bmode);
        }
        String pver = UpgradeConfig.getFetcher().getProperty("pver");
        // When the fetcher returns null or "" for pver, "3.1" is used, so protocolVersion is
        // always set.
        if (StringUtils.isEmpty(pver)) {
            pver = "3.1";
        }
        clientInfo.protocolVersion = (null == pver) ? null : ParamEncoder.encode(pver);
        String sver = UpgradeConfig.getFetcher().getProperty("sver");
        if (!StringUtils.isEmpty(sver)) {
            clientInfo.sdkVersion = (null == sver) ? null : ParamEncoder.encode(sver);
        }
        String utdid = UpgradeConfig.getFetcher().getProperty("utdid");
        clientInfo.utdid = (null == utdid) ? null : ParamEncoder.encode(utdid);
        upgradeRequest.client = clientInfo;
        upgradeRequest.requestType = 3;
        upgradeRequest.deviceType = -1;
        // With null params no caller entries are added. Entries follow the map's own iteration
        // order, and a map cannot hold duplicate keys.
        if (null != params) {
            for (String key : params.keySet()) {
                String value = params.get(key);
                KeyValue keyValue = new KeyValue();
                keyValue.setKey(key);
                keyValue.setValue(value);
                upgradeRequest.params.add(keyValue);
            }
        }
        KeyValue osVer = new KeyValue();
        osVer.setKey("os_ver");
        // os_ver carries the raw release string, while device.osVersion holds the encoded form of
        // the same value.
        osVer.setValue(Build.VERSION.RELEASE);
        upgradeRequest.params.add(osVer);

        KeyValue silentInstall = new KeyValue();//静默安装参数
        silentInstall.setKey("silent_install");
        silentInstall.setValue("1");
        upgradeRequest.params.add(silentInstall);

        KeyValue silentType = new KeyValue();//静默安装参数
        silentType.setKey("silent_type");
        silentType.setValue("0");
        upgradeRequest.params.add(silentType);

        KeyValue silentState = new KeyValue();//静默安装参数
        silentState.setKey("silent_state");
        silentState.setValue("0");
        upgradeRequest.params.add(silentState);

        // child_ver is read from UCacheGlobals.fetcher directly, the fetcher UpgradeConfig.getFetcher()
        // returns. It is only added when non-empty.
        String child_ver = UCacheGlobals.fetcher.getProperty("child_ver");
        // A null or zero-length child_ver adds no entry at all, rather than an empty one.
        if (null != child_ver && child_ver.length() > 0) {
            KeyValue childVer = new KeyValue();
            childVer.setKey("child_ver");
            childVer.setValue(child_ver);
            upgradeRequest.params.add(childVer);
        }
        // The deviceId argument is sent as productId.
        upgradeRequest.productId = (null == deviceId) ? null : ParamEncoder.encode(deviceId);
        List<ModuleParam> moduleParams = upgradeRequest.modules;
        // Each candidate yields one ModuleParam, with name and version encoded and upgradeType
        // copied unchanged. From convertComponents that type is 1 or 2; a null list leaves modules
        // untouched.
        if (null != toUpgradeCandidates) {
            for (ModuleInfo info : toUpgradeCandidates) {
                ModuleParam m = new ModuleParam();
                m.name = (null == info.mModuleName) ? null : ParamEncoder.encode(info.mModuleName);
                m.version = (null == info.mVersionName) ? null : ParamEncoder.encode(info.mVersionName);
                m.upgradeType = info.upgradeType;
                moduleParams.add(m);
            }
        }
        return upgradeRequest;
    }

    /**
     * 将UCache SDK内部的  待升级Bundle列表 转换成 一系列 ModuleInfo
     *
     * @return 如果返回NULL 表示 传入参数为null 或 数量为0
     */
    public static <T extends BundleInfo> List<ModuleInfo> convertComponents(List<T> waitUpdated) {
        if (null == waitUpdated || waitUpdated.size() == 0) {
            return null;
        }

        List<ModuleInfo> logicModuleList = new ArrayList<>(waitUpdated.size());

        for (T bundleInfo : waitUpdated) {
            ModuleInfo logic = new ModuleInfo();
            logic.mModuleName = bundleInfo.getName();
            int upgradeType;
            String version = bundleInfo.getVersion();
            if (TextUtils.isEmpty(version)) {
                upgradeType = 1;
                version = "0.0.0.0";
            } else {
                upgradeType = 2;
                // Only the presence of a dot is checked, so "1.2" or "1." pass through unchanged.
                if (!version.contains(".")) {//version里面已经有.就不用管了 否则转一下
                    version = "0.0.0." + version;
                }
            }

            logic.mVersionName = version;
            logic.upgradeType = upgradeType;
            logicModuleList.add(logic);
        }
        return logicModuleList;

    }
}
