/*
 * Host view whose type argument names its presenter class, which PresenterFactory reads.
 */
package com.uc.platform.framework.mvp;

public interface TypedView<T extends BasePresenter> extends MvpContract.HostView {
}
