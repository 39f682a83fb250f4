/*
 * Lets the user-guide presenter double as the adapter's completion listener.
 */
package com.uc.platform.sample.base.userguide;

import com.uc.platform.framework.mvp.MvpContract;

interface UserGuidePresenterContract extends MvpContract.PresenterContract, GuidePagerAdapter.OnGuideCompleteListener {

}
