package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.uc.platform.sample.base.userguide.UserGuideActivity;
import com.uc.platform.sample.feeds.ui.detail.FeedDetailFragment;

import java.util.Map;

/**
 * Group "main" holds one fragment and one activity route; each map key repeats its path, and each
 * path starts with "/main/".
 */
public class ARouter$$Group$$main implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    atlas.put("/main/detail", RouteMeta.build(RouteType.FRAGMENT, FeedDetailFragment.class, "/main/detail", "main", null, -1, -2147483648));
    atlas.put("/main/userguide", RouteMeta.build(RouteType.ACTIVITY, UserGuideActivity.class, "/main/userguide", "main", null, -1, -2147483648));
  }
}
