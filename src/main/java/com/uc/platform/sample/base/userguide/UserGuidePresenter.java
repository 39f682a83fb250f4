/*
 * Presenter for the user guide; its only behaviour is finishing the guide when the page's button
 * reports completion.
 */
package com.uc.platform.sample.base.userguide;

import android.os.Bundle;

import com.uc.platform.framework.controller.Controller;
import com.uc.platform.framework.events.EventBus;
import com.uc.platform.framework.mvp.BasePresenter;
import com.uc.platform.framework.util.SpUtil;

public class UserGuidePresenter
    extends BasePresenter<UserGuideContract.View, Controller>
    implements UserGuidePresenterContract {

  @Override
  public void onMessage(String message, Bundle bundle) {

  }

  @Override
  public void onCreate() {

  }

  /**
   * Reached from the page's login button through the adapter's completeListener. The event and the
   * preference write both happen before close(), which in UserGuideActivity calls finish().
   */
  @Override
  public final void onGuideComplete() {

    // 发送引导页已经完成的信号
    EventBus.getInstance().postNamedEvent("user_guide_complete");

    // 更新SP中的引导页版本信息，表示已经看过用户引导页
    SpUtil.putInt("HAS_SHOWN_USER_GUIDE_VERSION", 0);

    // 关闭页面
    getView().close();
  }
}
