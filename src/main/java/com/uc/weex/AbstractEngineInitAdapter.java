package com.uc.weex;

import com.taobao.weex.common.WXException;

/**
 * Hooks of the engine start (WeexManager.initWeexEngine): before it, the app's modules and
 * components, and the outcome.
 */
public abstract class AbstractEngineInitAdapter {
    public void onInitStart() {
    }

    public void registerCustomComponent() throws WXException {
    }

    public void onWeexInitFinished(boolean status) {
    }
}
