/*
 * Works out, once per process, whether the app is freshly installed, upgraded or unchanged. It
 * compares a hard-coded version code and the build sequence with values kept in shared
 * preferences. Each of the three public checks triggers loadInstallState on first use and then
 * reads the cached static states, so one load serves all of them. The load also rewrites the
 * stored record, so a later process start sees the app as unchanged.
 */
package com.uc.platform.sample.base.install;

import android.content.SharedPreferences;
import android.os.Build;

import com.uc.platform.framework.util.SpUtil;

public final class InstallInfo {
    /**
     * 1 after a version or build change, -1 on a fresh install or no change, 0 before loading.
     */
    public static int currentVersionNew;
    private static String lastVersionName;
    private static int noVersion = -100000;
    private static int installState = 0;
    public static int upgradeState = 0;

    // 读取并更新安装记录：0 未加载，1 是，-1 否
    private static void loadInstallState() {
        String buildSeq = BuildInfo.getBuildSeq();
        SharedPreferences preferences = SpUtil.getPreferences("install_info_preference");
        if (preferences.getBoolean("is_new_install", true)) {
            installState = 1;
            upgradeState = -1;
            currentVersionNew = -1;
            SharedPreferences.Editor editor = preferences.edit();
            editor.putBoolean("is_new_install", false);
            editor.putInt("version_code", 35);
            editor.putString("build_seq", buildSeq);
            editor.putString("version_name", "1.4.8.1035");
            editor.putBoolean("is_current_version_new_install", true);
            SpUtil.applyEditor(editor);
        } else {
            installState = -1;
            int lastVersionCode = preferences.getInt("version_code", 0);
            lastVersionName = preferences.getString("version_name", "");
            String lastBuildSeq = preferences.getString("build_seq", "");
            // Example: a stored code of 34 gives upgradeState 1 and currentVersionNew 1, and
            // stores 35 with 34 as last_version_code. A build-only change gives upgradeState -1
            // but currentVersionNew still 1.
            boolean versionChanged = 35 != lastVersionCode;
            boolean buildChanged = !lastBuildSeq.equals(buildSeq);
            if (versionChanged || buildChanged) {
                upgradeState = versionChanged ? 1 : -1;
                currentVersionNew = 1;
                SharedPreferences.Editor editor = preferences.edit();
                editor.putBoolean("is_current_version_new_install", false);
                if (versionChanged) {
                    editor.putInt("version_code", 35);
                    editor.putInt("last_version_code", lastVersionCode);
                }
                if (buildChanged) {
                    editor.putString("build_seq", buildSeq);
                }
                if (editor != null) {
                    // apply writes in the background and exists from API 9; if it throws, commit
                    // writes synchronously instead.
                    if (Build.VERSION.SDK_INT >= 9) {
                        try {
                            editor.apply();
                        } catch (Throwable e) {
                            editor.commit();
                        }
                    } else {
                        editor.commit();
                    }
                }
            } else {
                upgradeState = -1;
                currentVersionNew = -1;
            }
        }
        // Only a version code change reaches here, so a build-only change keeps the license flag
        // as it was.
        if (upgradeState == 1) {
            SpUtil.putBoolean("sp_key_show_license", false);
        }
    }

    private static boolean isUpgrade() {
        if (upgradeState == 0) {
            loadInstallState();
        }
        return upgradeState == 1;
    }

    public static boolean isNewOrUpgraded() {
        return isNewInstall() || isUpgrade() || isCurrentVersionNew();
    }

    public static boolean isNewInstall() {
        if (installState == 0) {
            loadInstallState();
        }
        return installState == 1;
    }

    public static boolean isCurrentVersionNew() {
        if (currentVersionNew == 0) {
            loadInstallState();
        }
        return currentVersionNew == 1;
    }
}
