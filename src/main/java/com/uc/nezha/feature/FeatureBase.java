/*
 * Runs a feature's onStart once. The flag is set only after onStart returns, so a throwing onStart
 * leaves isAlive false and a later start retries it.
 */
package com.uc.nezha.feature;

import com.uc.nezha.property.Properties;

public abstract class FeatureBase implements Properties.Listener {
    private volatile boolean initialized = false;

    public final void start() {
        if (!initialized) {
            onStart();
            initialized = true;
            getDependencies();
        }
    }

    @Override
    public final boolean isAlive() {
        return initialized;
    }

    public abstract void onStart();

    protected abstract String[] getDependencies();
}
