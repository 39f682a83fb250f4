package com.uc.platform.sample.main.ui;

import android.os.Bundle;

import com.uc.platform.framework.controller.Controller;

/**
 * Message handler that ignores all messages.
 **/
public class EmptyMessageHandler extends Controller {
    /**
     * Empty body: every event and bundle, null included, is dropped.
     */
    @Override
    public void onMessage(String event, Bundle bundle) {
    }
}
