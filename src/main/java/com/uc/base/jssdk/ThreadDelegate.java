/*
 * Lets the host choose where JsSdk work runs: UI thread or background.
 */
package com.uc.base.jssdk;

/**
 * 由宿主提供的线程调度（JsSdkManager.serviceBridge）。
 */
public interface ThreadDelegate {
    void runOnUiThread(Runnable command);

    void runInBackground(Runnable command);
}
