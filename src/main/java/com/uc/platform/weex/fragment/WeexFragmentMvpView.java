package com.uc.platform.weex.fragment;

import com.uc.platform.framework.mvp.MvpContract;

/**
 * Presenter
 */
public interface WeexFragmentMvpView extends MvpContract.PresenterContract {
}
