/*
 * Maps the Intent that launched the app to a short source tag, and reads the launching referrer
 * from an Activity by reflection.
 */
package com.uc.platform.sample.base.booter.stat;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.uc.push.export.PushIntentHelper;
import com.uc.util.base.string.StringChecks;

import java.lang.reflect.Field;

public final class LaunchSource {
  public static String classifyLaunchSource(Intent intent) {
    if (intent == null) {
      return "null_intent";
    }
    // The checks run in this order, so a push intent is tagged push even when its action is MAIN
    // or VIEW.
    if (PushIntentHelper.isPushIntent(intent)) {
      return "push";
    }
    if (Intent.ACTION_MAIN.equalsIgnoreCase(intent.getAction())) {
      return "icon";
    }
    if (Intent.ACTION_VIEW.equalsIgnoreCase(intent.getAction())) {
      Uri uri = intent.getData();
      // A VIEW intent with no data, no scheme or any scheme other than uclink (ignoring case)
      // counts as third; e.g. an http scheme yields third.
      if (uri == null || StringChecks.isEmpty(uri.getScheme()) || !"uclink".equalsIgnoreCase(uri.getScheme())) {
        return "third";
      }
      return "uclink";
    }
    return "unknown";
  }

  /**
   * 通过反射读取 {@link Activity} 的 mReferrer 字段获取启动 referrer，失败时返回 null
   */
  public static String getReferrer(Activity activity) {
    if (activity == null) return null;
    try {
      // A missing field, a failed access or a failed cast all end in the catch below and return
      // null.
      final Field field = Activity.class.getDeclaredField("mReferrer");
      if (field != null) {
        field.setAccessible(true);
        return (String) field.get(activity);
      }
    } catch (Throwable ignored) {
    }
    return null;
  }
}
