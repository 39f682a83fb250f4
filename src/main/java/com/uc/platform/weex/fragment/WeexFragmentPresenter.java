/*
 * Holds the Weex page state that WeexFragment creates and drives: the page, its title, its
 * original URL, the context and the render listener given to the page config. The fields are
 * package-private so the fragment can write them directly.
 */
package com.uc.platform.weex.fragment;

import android.content.Context;
import android.os.Bundle;

import com.uc.platform.framework.base.ActivityStackManager;
import com.uc.platform.framework.base.FrameworkFacade;
import com.uc.platform.framework.mvp.BasePresenter;
import com.uc.platform.weex.WeexMessageHandler;
import com.uc.platform.weex.WeexPageConfigs;
import com.uc.platform.weex.stats.PageStatsListener;
import com.uc.weex.page.IRenderListener;
import com.uc.weex.page.WeexPage;

public class WeexFragmentPresenter extends BasePresenter<WeexFragmentContract.View2, WeexMessageHandler> implements WeexFragmentMvpView {
    String originalUrl;
    Context mContext;
    String mTitle;
    WeexPage mWeexPage;
    IRenderListener mRenderListener = new PageStatsListener();
    private WeexPageConfigs configParser = new WeexPageConfigs();

    @Override
    public void onCreate() {
        mContext = getView().getContext();
    }

    /**
     * Finishes whichever activity ActivityStackManager reports as topmost, which is not
     * necessarily the one hosting this presenter.
     */
    public static void exit() {
        new FrameworkFacade();
        ActivityStackManager.getInstance().getTopActivity().finish();
    }

    @Override
    public void onMessage(String msg, Bundle bundle) {

    }
}
