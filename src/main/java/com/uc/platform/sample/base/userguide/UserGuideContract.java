/*
 * View side of the user-guide MVP contract, where close() lets the presenter end the screen.
 */
package com.uc.platform.sample.base.userguide;

import com.uc.platform.framework.mvp.MvpContract;

public final class UserGuideContract implements MvpContract {

  interface View extends MvpContract.HostView {

    void close();
  }
}
