/*
 * Declares the environment handed to fragments: event sending and service lookup from two parent
 * interfaces, plus fragment launch, navigation and current-activity access.
 */
package com.uc.platform.framework.base;

import android.app.Activity;
import android.os.Bundle;

import com.uc.platform.framework.events.EventSender;
import com.uc.platform.framework.service.ServiceLocator;

public interface BaseEnvironment extends EventSender, ServiceLocator {

    void launchFragment(String fragmentName, Bundle bundle);

    void navigateFragment(String fragmentName, Bundle bundle);

    Activity getCurrentActivity();
}
