package com.uc.platform.webcontainer.common;

import com.uc.platform.framework.mvp.MvpContract;

/**
 * Contract define the behavior between v and p.
 */

public interface WebContainerContract extends MvpContract
{
    /**
     * Implemented by the fragment; called when the page closes its window.
     */
    interface ContainerView extends MvpContract.HostView
    {
        void closeContainer();
    }
}
