/*
 * Implements Lifecycle2 with a final initialize that does nothing, so subclasses can't override
 * it.
 */
package com.uc.platform.framework.base.lifecycle;

public class BaseLifecycleHandler implements Lifecycle2 {

    @Override
    public final void initialize() {

    }
}
