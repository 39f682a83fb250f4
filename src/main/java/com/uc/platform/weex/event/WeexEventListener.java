/*
 * Declares a service that both decides on and receives events carried in a Bundle.
 */
package com.uc.platform.weex.event;

import android.os.Bundle;

import com.uc.platform.framework.service.Service;

public interface WeexEventListener extends Service {
    boolean handleEvent(Bundle bundle);

    void onEvent(Bundle bundle);
}
