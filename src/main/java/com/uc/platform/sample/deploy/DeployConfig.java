/*
 * Holds one process-wide UpgradeListener and the LiveData it writes. Any check given
 * getUpgradeCallback has its outcome turned into one status line for observers such as
 * DeployTestActivity. The callbacks use postValue, so they may run on any thread. If several lines
 * are posted before the main thread runs, only the last is delivered, and a new observer receives
 * the last line kept.
 */
package com.uc.platform.sample.deploy;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.uc.upgrade.api.UpgradeInfo;
import com.uc.upgrade.api.UpgradeListener;
import com.uc.upgrade.api.UpgradeParam;

import java.util.Map;

/**
 * 热修复(补丁)检测的回调: 记录最近一次检测的结果, 供 DeployTestActivity 显示
 */
public final class DeployConfig {

    private static final MutableLiveData<String> sState = new MutableLiveData<>();

    private static final UpgradeListener sCallback = new UpgradeListener() {
        @Override
        public void onCheckSucceeded(@NonNull UpgradeParam requestParam, @NonNull UpgradeInfo result) {
            sState.postValue(result.hasNewVersion()
                    ? "patch " + result.getName() + " " + result.getVersion() + ": " + result.getDownloadUrl()
                    : "no patch");
        }

        @Override
        public void onCheckFailed(@NonNull UpgradeParam requestParam, int errCode, String errMsg) {
            sState.postValue("check failed: " + errCode + " " + errMsg);
        }

        @Override
        public void onComponentsChecked(@NonNull UpgradeParam requestParam, @NonNull Map<String, UpgradeInfo> result) {
            sState.postValue("components: " + result.keySet());
        }
    };

    private DeployConfig() {
    }

    public static UpgradeListener getUpgradeCallback() {
        return sCallback;
    }

    public static LiveData<String> getState() {
        return sState;
    }
}
