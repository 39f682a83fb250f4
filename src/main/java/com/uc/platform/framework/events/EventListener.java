package com.uc.platform.framework.events;

import android.os.Bundle;

/**
 * Event Listener
 */
public interface EventListener {
    /**
     * Deliver event to event listeners
     *
     * @param event  String name of the event
     * @param params Params contained in the event
     */
    void onEvent(String event, Bundle params);
}
