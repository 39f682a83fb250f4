/*
 * Registers one activity route in group "launch", mapping the path "/launch/splash" to
 * SplashActivity so that a lookup by that path finds its RouteMeta.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.uc.platform.splash.SplashActivity;

import java.util.Map;

public class ARouter$$Group$$launch implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // The map key repeats the path argument.
    atlas.put("/launch/splash", RouteMeta.build(RouteType.ACTIVITY, SplashActivity.class, "/launch/splash", "launch", null, -1, -2147483648));
  }
}
