/*
 * Adapts an Initializer to a LifecycleListener: kernel readiness runs the wrapped initializer,
 * errors are ignored, and a null initializer makes init do nothing.
 */
package com.uc.nezha.property;

import com.uc.nezha.adapter.Initializer;
import com.uc.nezha.adapter.LifecycleListener;

/**
 * 核心就绪时转发给Initializer
 */
public final class LifecycleForwarder implements LifecycleListener, Initializer {
    private Initializer delegate;

    public LifecycleForwarder(Initializer initializer) {
        this.delegate = initializer;
    }

    @Override
    public final void init() {
        if (delegate != null) {
            delegate.init();
        }
    }

    @Override
    public final void onError(int error) {
    }

    @Override
    public final void onReady() {
        init();
    }
}
