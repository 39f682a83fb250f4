/*
 * Decides whether this run is a first install or an upgrade by comparing a saved version code with
 * the current one, and caches the answer in a static field so detection and its preference writes
 * are not repeated after they succeed. When ChannelConfig has channelSettings, its hooks supply
 * the answers instead of the detected state.
 */
package com.uc.channelsdk.install.check;

import android.content.Context;

import com.uc.channelsdk.base.util.PreferenceStore;
import com.uc.channelsdk.base.util.SystemUtil;
import com.uc.channelsdk.back.core.ChannelConfig;
import com.uc.channelsdk.data.Bridge;

public final class InstallStateChecker {
    public Context context;
    /**
     * 0 means not yet detected; detection leaves 1, 2 or -1 (neither), so later calls skip it, but
     * a null context leaves it at 0.
     */
    public static int installState = 0; // 0 : 初始值 / unknown

    private static final int FIRST_INSTALL = 1;
    private static final int NEED_UPGRADE  = 2;

    public InstallStateChecker(Context context) {
        this.context = context;
    }

    /**
     * Detection runs even when channelSettings overrides the answer, so the stored flag and
     * version code are updated either way.
     */
    public final boolean isFirstInstall() {
        if (installState == 0) {
            detectVersionChange();
        }

        Bridge.Hooks channelSettings = ChannelConfig.Holder.instance.channelSettings;
        if (channelSettings == null) {
            return installState == FIRST_INSTALL;
        } else {
            return channelSettings.isEnabled();
        }
    }

    public final boolean isUpgrade() {
        if (installState == 0) {
            detectVersionChange();
        }
        Bridge.Hooks channelSettings = ChannelConfig.Holder.instance.channelSettings;
        if (channelSettings == null) {
            return installState == NEED_UPGRADE;
        } else {
            return channelSettings.isDebug();
        }
    }

    public static boolean isDeferredInstall() {
        Bridge.Hooks channelSettings = ChannelConfig.Holder.instance.channelSettings;
        if (channelSettings != null) {
            return channelSettings.isSilent();
        }
        return false;
    }

    /**
     * The uclink_is_new flag is cleared as soon as it reads true, so only the first detection sees
     * a first install. Otherwise any difference between two positive codes counts as an upgrade,
     * e.g. saved 41 and current 42 gives NEED_UPGRADE and saves 42; a code of 0 or less on either
     * side gives -1 and saves nothing.
     */
    private void detectVersionChange() {
        if (context == null) {
            return;
        }
        int versionCode = SystemUtil.getVersionCode(context);
        PreferenceStore pref = PreferenceStore.getInstance(context);
        boolean isNew = pref.getFlag("uclink_is_new");
        if (isNew) {
            installState = FIRST_INSTALL;
            pref.clearFlag("uclink_is_new");
            pref.putInt("uclink_version_code", versionCode);
        } else {
            int oldVersionCode = pref.getInt("uclink_version_code");
            boolean isUpgraded = ((versionCode != oldVersionCode) && (versionCode > 0) && (oldVersionCode > 0));
            if (isUpgraded) {
                installState = NEED_UPGRADE;
                pref.putInt("uclink_version_code", versionCode);
            } else {
                installState = -1;
            }
        }
    }
}
