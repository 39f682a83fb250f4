/*
 * Opens a fixed Weex page by passing a bundle holding its url to the registered WeexEventListener
 * service.
 */
package com.uc.platform.sample.base.booter;

import android.os.Bundle;

import com.uc.platform.framework.base.FrameworkFacade;
import com.uc.platform.framework.service.ServiceManager2;
import com.uc.platform.weex.event.WeexEventListener;

public final class WeexPageLauncher {
  public static void open() {
    Bundle bundle = new Bundle();
    bundle.putString("url", "https://www.portal.example/?uc_wx_page_name=bbdweex&uc_wx_used_dp=0&uc_wx_is_update=1&uc_wx_disable_rotate=true#uc_wx_init_params={\"entry\":\"inner\"}");

    new FrameworkFacade();
    // The service lookup is used without a check, so a WeexEventListener must be registered before
    // open is called.
    ServiceManager2.getInstance().getService(WeexEventListener.class).onEvent(bundle);
  }
}
