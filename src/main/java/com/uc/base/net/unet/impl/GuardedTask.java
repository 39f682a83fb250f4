/*
 * Wraps a task so that any Throwable from runTask is printed and passed to the error callback
 * instead of escaping run; the callback reference is cleared after its first report.
 */
package com.uc.base.net.unet.impl;

public abstract class GuardedTask implements Runnable {
    private ErrorCallback errorCallback;
    
    public interface ErrorCallback {
        void onError2(Throwable error);
    }
    
    public GuardedTask(ErrorCallback callback) {
        this.errorCallback = callback;
    }
    
    public abstract void runTask();
    
    @Override
    public void run() {
        try {
            runTask();
        } catch (Throwable t) {
            t.printStackTrace();
            errorCallback.onError2(t);
            errorCallback = null;
        }
    }
}
