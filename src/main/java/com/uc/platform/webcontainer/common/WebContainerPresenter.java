/*
 * Marker presenter type for web containers that adds nothing to the framework's presenter
 * contract.
 */
package com.uc.platform.webcontainer.common;

import com.uc.platform.framework.mvp.MvpContract;

public interface WebContainerPresenter extends MvpContract.PresenterContract
{
}
