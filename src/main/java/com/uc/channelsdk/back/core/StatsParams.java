/*
 * Builds the string maps sent with stats events. buildSourceParams flattens a UCLink's origin,
 * action and target URL, and buildAcParams stamps a request id and the current time. Both then
 * merge every entry from the shared ChannelConfig store.
 */
package com.uc.channelsdk.back.core;

import android.net.Uri;

import com.uc.channelsdk.data.UCLink;
import com.uc.channelsdk.base.util.StringUtils;

import java.util.HashMap;

public final class StatsParams  {
   /**
    * Returns an empty map for a null link. Otherwise, link fields are put unchecked, so values may
    * be null.
    */
   public static HashMap<String, String> buildSourceParams(UCLink link) {
      HashMap<String, String> params = new HashMap<>();
      if (link != null) {
         Uri uri = link.uri;
         if (uri != null) {
            try {
               params.put("uclink_org_uri", uri.toString());
            } catch (Exception ignored) {
            }
         }

         params.put("src_pkg", link.srcPackage);
         params.put("src_ch", link.srcChannel);
         params.put("src_bid", link.srcBid);
         params.put("src_scene", link.srcScene);
         String param = "";
         // With no params, the action is recorded as an empty string rather than left out, and all
         // open-URL keys are skipped.
         params.put("act", link.params != null ? link.params.action : "");
         if (link.params != null) {
            param = link.params.getExtra("url");
         }

         if (!StringUtils.isEmpty(param)) {
            params.put("open_url", param);

            try {
               // A URL without a host still stores url_host, with a null value.
               params.put("url_host", Uri.parse(param).getHost());
            } catch (Exception ignored) {
            }
         }

         // "ext:" urls carry extra key=value pairs joined by '&' after the last ':'
         if (!StringUtils.isEmpty(param) && param.startsWith("ext:")) {
            try {
               // For ext:a:k=v&x=1 the last colon leaves k=v&x=1, which yields ext_k=v and
               // ext_x=1. Pairs such as k= or a=b=c are dropped because they don't split into
               // exactly two non-empty parts.
               int location = param.lastIndexOf(":");
               if (location > 0) {
                  String query = param.substring(location + 1);
                  if (!StringUtils.isEmpty(query)) {
                     String[] tmp = query.split("&");
                     if (tmp != null && tmp.length > 0) {
                        for (String pair : tmp) {
                           String[] tmp2 = pair.split("=");
                           if (tmp2 != null && tmp2.length == 2 && !StringUtils.isEmpty(tmp2[0]) && !StringUtils.isEmpty(tmp2[1])) {
                              params.put("ext_" + tmp2[0], tmp2[1]);
                           }
                        }
                     }
                  }
               }
            } catch (Exception ignored) {
            }
         }

         // Merged last, so store entries replace link-derived keys of the same name.
         HashMap<String, String> sdkParams = ChannelConfig.Holder.instance.getAll();
         if (sdkParams != null) {
            params.putAll(sdkParams);
         }
      }

      return params;
   }

   public static HashMap<String, String> buildAcParams(String acReqId) {
      HashMap<String, String> params = new HashMap<>();
      params.put("ac_req_id", acReqId);
      // Wall-clock milliseconds taken at call time.
      params.put("ac_time", String.valueOf(System.currentTimeMillis()));
      HashMap<String, String> sdkParams = ChannelConfig.Holder.instance.getAll();
      if (sdkParams != null) {
         params.putAll(sdkParams);
      }

      return params;
   }
}
