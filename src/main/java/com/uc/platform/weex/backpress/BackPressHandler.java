package com.uc.platform.weex.backpress;

/**
 * The Weex host's back key: a handler set on the host is asked first whether it takes the press.
 */
public interface BackPressHandler {
    /**
     * @return true if the back press was handled
     */
    boolean consumeBackPress();

    void setOnBackPressListener(BackPressHandler handler);
}
