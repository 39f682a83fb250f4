/*
 * UpgradeRequest.execute calls this on its own thread once it is done, whether mResponse was
 * filled or not.
 */
package com.uc.ucache.upgrade.task;

public interface TaskListener {
    void onTaskFinish(UpgradeRequest request);
}
