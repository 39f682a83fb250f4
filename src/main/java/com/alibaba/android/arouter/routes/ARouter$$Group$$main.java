package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.uc.platform.sample.base.userguide.UserGuideActivity;
import com.uc.platform.sample.feeds.ui.detail.FeedDetailFragment;
import com.uc.platform.sample.main.ui.flutter.FlutterTabFragment;

import java.util.Map;

/**
 * Group "main" holds two fragment routes and one activity route; each map key repeats its path, and each
 * path starts with "/main/".
 */
public class ARouter$$Group$$main implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    atlas.put("/main/detail", RouteMeta.build(RouteType.FRAGMENT, FeedDetailFragment.class, "/main/detail", "main", null, -1, -2147483648));
    atlas.put("/main/home/tab/3", RouteMeta.build(RouteType.FRAGMENT, FlutterTabFragment.class, "/main/home/tab/3", "main", null, -1, -2147483648));
    atlas.put("/main/userguide", RouteMeta.build(RouteType.ACTIVITY, UserGuideActivity.class, "/main/userguide", "main", null, -1, -2147483648));
  }
}
