/*
 * Runnable posted to the main looper when kernel setup fails; it passes the error code to each
 * queued lifecycle listener and leaves the list in place.
 */
package com.uc.nezha.adapter.impl;

import com.uc.nezha.adapter.LifecycleListener;

final class ErrorNotifier implements Runnable{
    final WebCoreService service;
    final int errorCode;
    ErrorNotifier(WebCoreService service,int errorCode){
        this.service=service;
        this.errorCode=errorCode;
    }

    @Override
    public void run() {
        for (LifecycleListener listener : service.mListeners) {
            listener.onError(errorCode);
        }
    }

}
