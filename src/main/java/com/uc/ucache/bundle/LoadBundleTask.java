/*
 * Answers a bundle lookup by name: a name already in the manager's map is returned to the callback
 * at once, otherwise an upgrade request for that one name is sent to the upgrade server. The
 * request carries a placeholder info holding only the name, and its result comes back through
 * UpgradeCallback, which matches returned upgrade infos against the same list.
 */
package com.uc.ucache.bundle;

import com.uc.ucache.upgrade.UpgradeConfig;
import com.uc.ucache.upgrade.UpgradeManager;
import com.uc.ucache.upgrade.convert.UpgradeConverter2;
import com.uc.ucache.upgrade.task.UpgradeRequest;
import com.uc.ucache.util.StatsReporter;
import com.uc.ucache.util.UCacheLog;

import java.util.Arrays;
import java.util.List;

public final class LoadBundleTask implements Runnable {
    final BundleManager manager;
    final String name;
    final BundleInfoCallback callback;

    public LoadBundleTask(BundleManager manager, String name, BundleInfoCallback callback) {
        this.manager = manager;
        this.name = name;
        this.callback = callback;
    }

    @Override
    public final void run() {
        // Known names never hit the network; the callback gets the stored info through
        // notifyBundleInfo on the main thread.
        if (manager.mBundleInfos.containsKey(name)) {
            BundleInfo info = manager.mBundleInfos.get(name);
            manager.notifyBundleInfo(callback, info);
            return;
        }
        // Placeholder with just the name; UpgradeDispatchTask compares returned bundle names
        // against it.
        BundleInfo info = new BundleInfo(name);
        List<BundleInfo> list = Arrays.asList(info);

        if (list != null) {
            for (BundleInfo component : list) {
                if (component != null) {
                    StringBuilder sb = new StringBuilder().append("start UCache upgrade: name = ").append(component.getName()).append(" version = ");
                    String version = component.getVersion();
                    UCacheLog.log(sb.append(version).toString(), "");
                }
            }
        }

        UpgradeManager upgrader = manager.upgrader;
        // Keeps the requested list so the reply can tell the asked-for bundle from other upgrades.
        UpgradeCallback upgradeCallback = new UpgradeCallback(manager, list, callback);
        UpgradeRequest request = new UpgradeRequest();
        request.mUrl = UpgradeConfig.getUpgradeUrl();
        request.mRequestMeta = UpgradeConverter2.createUpgradeRequest(UpgradeConverter2.convertComponents(list), UpgradeConfig.getTargetProduct(), null);

        UpgradeConfig.getFetcher().prepare();
        request.mEnabled = true;

        request.mListener = new UpgradeManager.UpgradeTaskListener(upgrader, upgradeCallback, list);
        request.execute();
        StatsReporter.reportUpdateStart();
    }
}
