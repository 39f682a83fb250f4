package com.uc.weex.page;

/**
 * Told when a page cannot be shown.
 */
public interface IWeexPageListener {
    void onRenderFailed(WeexPage page, String errCode, String msg);
}
