package com.uc.weex.bundle;

/**
 * A loaded page bundle: the script of its main module (null when none could be loaded).
 */
public final class JsBundle {
    private final String mMainModule;

    public JsBundle(String mainModule) {
        mMainModule = mainModule;
    }

    public String getMainModule() {
        return mMainModule;
    }
}
