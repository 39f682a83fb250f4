package com.uc.platform.sample.main.ui;

import com.uc.platform.framework.mvp.MvpContract;

/**
 * Defines the host view interface of the home scene.
 **/
public interface HomeContract extends MvpContract {

    /**
     * View type for the home scene; it adds nothing to HostView.
     */
    interface HomeView extends HostView {
    }

}
