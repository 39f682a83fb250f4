/*
 * Routes an opened channel link by its action. "open_url" decodes the url extra and opens it
 * through the common web container route. "open_biz" decodes biz_url, splits it into a path and
 * query parameters, and routes to that path. Any other action, a missing params object or a
 * missing extra routes nothing, and the method returns true whenever it does not throw.
 */
package com.uc.platform.sample.base.booter;

import android.text.TextUtils;

import com.uc.channelsdk.data.UCLink;
import com.uc.platform.framework.base.FrameworkFacade;
import com.uc.platform.sample.base.router.RouteHelper;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

/**
 * The open message router, implement the route logic of open message
 */

public final class ChannelMessageRouter {

  public static boolean handleOpenMessage(UCLink link) throws UnsupportedEncodingException {

    UCLink.Params actionParams = link.params;
    if (actionParams == null) {
      return true;
    }
    switch (actionParams.action) {
      case "open_url": {
        String url = actionParams.getExtra("url");
        if (url == null) {
          break;
        }
        Map<String, Object> params = new HashMap<>();
        // The extra arrives URL-encoded, so it is decoded as UTF-8 before routing.
        url = URLDecoder.decode(url, "UTF-8");
        params.put("url", url);
        FrameworkFacade facade = new FrameworkFacade();
        RouteHelper.route(facade, "/webcontainer/common", params);
        break;
      }
      case "open_biz": {

        String bizurls = actionParams.getExtra("biz_url");
        if (!TextUtils.isEmpty(bizurls)) {
          bizurls = URLDecoder.decode(bizurls, "UTF-8");
          String uriString = bizurls;
          String query = "";
          Map<String, Object> params = new HashMap<>();
          // Worked example: "home/detail?id=7&x" gives the path "home/detail" and params {id:
          // "7"}, and the "x" pair is dropped because it has no "=". Each key and value is decoded
          // again after the whole string was decoded once.
          if (bizurls.contains("?")) {
            int index = bizurls.indexOf("?");
            uriString = bizurls.substring(0, index);
            query = bizurls.substring(index + 1);
            String[] querys = query.split("&");
            for (String s : querys) {
              int index1 = s.indexOf("=");
              if (index1 < 0) {
                continue;
              }
              params.put(URLDecoder.decode(s.substring(0, index1), "UTF-8"),
                  URLDecoder.decode(s.substring(index1 + 1), "UTF-8"));
            }

          }
          // The router takes absolute paths, so "home/detail" becomes "/home/detail".
          if (!uriString.startsWith("/")) {
            uriString = "/" + uriString;
          }
          FrameworkFacade facade = new FrameworkFacade();
          RouteHelper.route(facade, uriString, params);
        }
      }
    }

    return true;
  }
}
