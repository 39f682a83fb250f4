/*
 * Callback that receives a named event together with a Bundle of data.
 */
package com.uc.platform.framework.controller.base;

import android.os.Bundle;

public interface MessageListener {
    void onMessage(String event, Bundle bundle);
}
