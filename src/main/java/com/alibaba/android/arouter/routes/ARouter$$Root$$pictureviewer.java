/*
 * Maps the group name "pictureviewer" to the class holding that group's routes; the name matches
 * the group string inside ARouter$$Group$$pictureviewer.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.alibaba.android.arouter.facade.template.IRouteRoot;

import java.util.Map;

public class ARouter$$Root$$pictureviewer implements IRouteRoot {
  @Override
  public void loadInto(Map<String, Class<? extends IRouteGroup>> routes) {
    routes.put("pictureviewer", ARouter$$Group$$pictureviewer.class);
  }
}
