/*
 * ViewPager that can refuse backward swipes. dispatchTouchEvent remembers the last X position and
 * swallows any move whose X has grown since then, unless scroll-back has been enabled.
 */
package com.uc.platform.sample.base.userguide;

import android.content.Context;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.ViewPager;

public final class GuideViewPager extends ViewPager {

  /**
   * Starts as false, so rightward moves are consumed until setEnableScrollBack(true) is called.
   */
  private boolean scrollBackEnabled = false;

  public final void setEnableScrollBack(boolean enable) {
    scrollBackEnabled = enable;
  }

  public GuideViewPager(@NonNull Context context) {
    super(context);
  }

  private float lastX;

  @Override
  public final boolean dispatchTouchEvent(MotionEvent event) {
    switch (event.getAction()) {
      case MotionEvent.ACTION_DOWN: {
        lastX = event.getX();
        break;
      }
      case MotionEvent.ACTION_MOVE: {
        if (event.getX() - lastX > 0) {
          // 向右滑动
          UserGuideLog.log("UserGuideView", "Move to right");
          if (!scrollBackEnabled) {
            UserGuideLog.log("UserGuideView", "Intercept Move to right");
            // Returning here skips the lastX update, so the anchor stays where it was. For
            // example, down at 100 then a move to 110 is swallowed, and a later move to 95 (-5
            // from 100) is passed on.
            return true;
          }
        } else {
          // 向左滑动
          UserGuideLog.log("UserGuideView", "Move to left");
        }
        lastX = event.getX();
        break;
      }
    }
    return super.dispatchTouchEvent(event);
  }
}
