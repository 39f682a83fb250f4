/*
 * Fills the given map with one fragment route, keyed by its path "/webcontainer/common", whose
 * target class is CommonWebContainerFragment.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.uc.platform.webcontainer.common.CommonWebContainerFragment;

import java.util.Map;

public class ARouter$$Group$$webcontainer implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // Map.put replaces any entry already stored under this same key.
    atlas.put("/webcontainer/common", RouteMeta.build(RouteType.FRAGMENT, CommonWebContainerFragment.class, "/webcontainer/common", "webcontainer", null, -1, -2147483648));
  }
}
