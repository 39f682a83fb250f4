/*
 * JS bridge handler that turns the web page's ut.toUT2 calls into analytics events. invoke routes
 * that API to handleUtRequest and hands any result to the callback, while other API names get no
 * callback. handleUtRequest flattens the JSON parameters with extractParams. It sends funcId 2001
 * through the page-view tracker and every other funcId through ViewTracker.track. It answers with
 * a result code built by buildResult: 0 on success, 1 for a missing funcId or logkey, and 2 when
 * anything throws.
 */
package com.uc.platform.sample.base.ut;

import com.uc.base.jssdk.JSApiResult;
import com.uc.base.jssdk.JsSdkManager;
import com.uc.base.jssdk.JsCallback;
import com.uc.base.jssdk.api.JsApiHandler;
import com.uc.platform.sample.base.ut.viewtracker.ViewTracker;
import com.uc.platform.sample.base.ut.viewtracker.pageview.PageViewEvent;
import com.uc.platform.sample.base.ut.viewtracker.pageview.PageViewTracker;
import com.uc.platform.sample.base.ut.viewtracker.pageview.TrackedPage;
import com.uc.util.base.string.StringChecks;
import com.ut.mini.UTAnalytics;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public final class UtJsApiHandler implements JsApiHandler {

  /**
   * Keys left out of the forwarded properties.
   */
  private static final List<String> ignoredKeys = Arrays.asList("functype");

  @Override
  public final boolean hasApi(String apiName) {
    // Never asks for the UI thread; invoke runs on the calling thread.
    return false;
  }

  @Override
  public final boolean check(String apiName, String url, String params) {
    JsSdkManager.Holder.getInstance();
    return true;
  }

  @Override
  public final String invoke(String jsApiName, JSONObject param, String callbackName,
                        JsCallback callback) {
    JSApiResult result = null;
    if (StringChecks.isEqual(jsApiName, "ut.toUT2")) {
      result = handleUtRequest(param);
    }
    if (result != null) {
      callback.onResult(result);
    }
    // The return value is always empty, and the outcome travels only through the callback.
    return "";
  }


  private JSApiResult handleUtRequest(JSONObject param) {
    try {
      String eventId = param.optString("funcId");
      // org.json's optString yields an empty string for a missing key, so an absent funcId lands
      // here too.
      if (StringChecks.isEmpty(eventId)) {
        return new JSApiResult(JSApiResult.JsResultStatus.UNKNOWN_ERROR, buildResult("1"));
      }

      String page = param.optString("logkey");
      String message = param.optString("url");
      // Includes funcId, logkey and url themselves, since only functype is filtered out.
      Map<String, String> properties = extractParams(param);

      // 页面浏览事件
      if ("2001".equals(eventId)) {
        PageViewEvent event = new PageViewEvent();
        event.pageName = message;
        String spmCnt = properties.get("spm-cnt");
        if (!StringChecks.isEmpty(spmCnt)) {
          String[] spms = spmCnt.split("\\.");
          // Only two or more dot-separated parts fill the fields: "a.b.c" gives spmA "a" and spmB
          // "b", while "a" leaves both unset.
          if (spms != null && spms.length >= 2) {
            event.spmA = spms[0];
            event.spmB = spms[1];
          }
        }
        String skipPage = properties.get("_skippage");
        // A missing _skippage counts as "1", so the extra reset below runs only for an explicit
        // "0".
        skipPage = StringChecks.isEmpty(skipPage) ? "1" : skipPage;
        if ("0".equals(skipPage)) {
          PageViewTracker.Holder.getInstance().reset();
        }
        PageViewTracker tracker = PageViewTracker.Holder.getInstance();
        tracker.trackedPage = new TrackedPage(event.pageName);
        tracker.trackedPage.getPageProperties().putAll(properties);
        UTAnalytics.getInstance().getDefaultTracker().pageAppearDonotSkip(tracker.trackedPage, event.pageName);
        // The tracker is reset after every page-view report, whatever _skippage was.
        PageViewTracker.Holder.getInstance().reset();
        return new JSApiResult(JSApiResult.JsResultStatus.OK, buildResult("0"));
      }

      // The logkey check applies only to non-page-view events, so funcId 2001 never needs it.
      if (StringChecks.isEmpty(page)) {
        return new JSApiResult(JSApiResult.JsResultStatus.UNKNOWN_ERROR, buildResult("1"));
      }

      // A funcId that does not parse is passed on with the default 0 given here.
      int eventId_int = StringChecks.parseInt(eventId, 0);
      ViewTracker.ViewTrackerConfig.init();
      ViewTracker.track(message, eventId_int, page, "", "", properties);
      return new JSApiResult(JSApiResult.JsResultStatus.OK, buildResult("0"));
    } catch (Exception e) {
      // Any exception from parsing or tracking maps to result code 2 instead of reaching the
      // bridge.
      return new JSApiResult(JSApiResult.JsResultStatus.UNKNOWN_ERROR, buildResult("2"));
    }
  }

  private static Map<String, String> extractParams(JSONObject obj) {
    Map<String, String> result = new HashMap<>();
    Iterator<String> keyIt = obj.keys();
    while (keyIt.hasNext()) {
      String key = keyIt.next();
      if (ignoredKeys.contains(key)) {
        continue;
      }
      String value = obj.optString(key);
      // Keys with empty values are dropped too, so {"a":"x","b":"","functype":"y"} yields {a=x}.
      if (!StringChecks.isEmpty(value)) {
        result.put(key, value);
      }
    }
    return result;
  }

  private static JSONObject buildResult(String resultCode) {
    JSONObject resultObj = new JSONObject();
    try {
      // In org.json, put with a non-null key and a String value does not throw, so the catch only
      // satisfies the checked JSONException.
      resultObj.put("result", resultCode);
    } catch (Exception ex) {

    }
    return resultObj;
  }
}
