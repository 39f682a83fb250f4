/*
 * Registers the group "launch", not "splash", pointing at ARouter$$Group$$launch, whose routes all
 * carry that same group name.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.alibaba.android.arouter.facade.template.IRouteRoot;

import java.util.Map;

public class ARouter$$Root$$splash implements IRouteRoot {
  @Override
  public void loadInto(Map<String, Class<? extends IRouteGroup>> routes) {
    routes.put("launch", ARouter$$Group$$launch.class);
  }
}
