/*
 * Callback for app foreground changes; ContextProvider implements it to pass them on to
 * controllers.
 */
package com.uc.platform.framework.base.lifecycle;

/**
 * 前后台切换监听, ActivityTracker在应用进入前台(true)或退到后台(false)时回调
 */
public interface ForegroundListener {
    void onForegroundStateChanged(boolean isForeground);
}
