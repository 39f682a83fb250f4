/*
 * Runnable posted to the main looper once the kernel initializes; it calls onReady on each
 * listener of the service in registration order.
 */
package com.uc.nezha.adapter.impl;

import com.uc.nezha.adapter.LifecycleListener;

final class ReadyNotifier implements Runnable{
    final WebCoreService service;
    ReadyNotifier(WebCoreService service){
        this.service = service;
    }

    @Override
    public void run() { //核心就绪为一次性通知，通知后清空监听者
        for (LifecycleListener listener : service.mListeners) {
            listener.onReady();
        }
        service.mListeners.clear();
    }
}
