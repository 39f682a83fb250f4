/*
 * Adds the single fragment route "/pictureviewer/gallery" to the map passed in, pointing at
 * GalleryFragment under group "pictureviewer".
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.uc.pictureviewer.gallery.GalleryFragment;

import java.util.Map;

public class ARouter$$Group$$pictureviewer implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // The group "pictureviewer" equals the first path segment and the key used in
    // ARouter$$Root$$pictureviewer.
    atlas.put("/pictureviewer/gallery", RouteMeta.build(RouteType.FRAGMENT, GalleryFragment.class, "/pictureviewer/gallery", "pictureviewer", null, -1, -2147483648));
  }
}
