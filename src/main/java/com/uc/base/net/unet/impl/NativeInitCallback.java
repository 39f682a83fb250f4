/*
 * Serves as native init's completion hook. When run, it records the time since native init began
 * and posts onInitFinished(true) to the initializer's handler, so the success callback runs on
 * that handler's thread.
 */
package com.uc.base.net.unet.impl;

final class NativeInitCallback implements Runnable {
    
    private final UnetInitializer owner;
    private final long startTime;
    
    NativeInitCallback(UnetInitializer initializer, long start) {
        this.owner = initializer;
        this.startTime = start;
    }
    
    @Override
    public final void run() {
        UnetUtils.recordTiming("nativeInit", this.startTime);
        
        this.owner.handler.post(new Runnable() {
            @Override
            public final void run() {
                owner.initCallback.onInitFinished(true);
            }
        });
    }
}
