/*
 * Adds one fragment route, "/flutter/flutterFragment" to FlutterFragment, to the table ARouter
 * fills for group "flutter", the key ARouter$$Root$$app maps to this class.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.uc.platform.sample.main.ui.flutter.FlutterFragment;

import java.util.Map;

/**
 * Group "flutter": the Flutter page fragment, hosted by FlutterActivity.
 */
public class ARouter$$Group$$flutter implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // The group argument matches both the first path segment and that Root key.
    atlas.put("/flutter/flutterFragment", RouteMeta.build(RouteType.FRAGMENT, FlutterFragment.class, "/flutter/flutterFragment", "flutter", null, -1, -2147483648));
  }
}
