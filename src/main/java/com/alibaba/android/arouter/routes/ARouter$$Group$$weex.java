/*
 * Puts one fragment route for WeexFragment into the atlas, under the path "/weex/weexFragment" and
 * group "weex".
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.uc.platform.weex.fragment.WeexFragment;

import java.util.Map;

public class ARouter$$Group$$weex implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // The group string "weex" is the key that ARouter$$Root$$weex uses for this class.
    atlas.put("/weex/weexFragment", RouteMeta.build(RouteType.FRAGMENT, WeexFragment.class, "/weex/weexFragment", "weex", null, -1, -2147483648));
  }
}
