/*
 * Builds a presenter for a view by reflection. The presenter class is read from the view's generic
 * type argument, the controller class from the presenter's, and the controller instance is looked
 * up through the shared ContextProvider. The new presenter is then bound to the view and
 * controller.
 */
package com.uc.platform.framework.mvp;

import com.uc.platform.framework.controller.ContextProvider;
import com.uc.platform.framework.controller.Controller;
import com.uc.platform.framework.controller.base.MessageChannel;
import com.uc.platform.framework.util.GenericTypeUtil;
import com.uc.util.base.log.LogUtil;

public final class PresenterFactory {

    public static <T> T createPresenter(TypedView view) {
        try {
            Class vc = view.getClass();

            Class presenterClss = GenericTypeUtil.getGenericClass(vc, BasePresenter.class);
            // With no presenter class, null is returned instead of throwing.
            if (presenterClss == null) {
                LogUtil.e("BaseViewUtil", vc.getSimpleName()
                        + " newPresenter fail, get generic presenter class return null.");
                return null;
            }

            Class controllerClss = GenericTypeUtil.getGenericClass(presenterClss, MessageChannel.class);
            // A missing controller class or controller is only logged; creation goes on and bind
            // gets whatever findController returned.
            if (controllerClss == null) {
                LogUtil.e("BaseViewUtil", vc.getSimpleName() + " get generic controller class return null.");
            }

            Controller controller = ContextProvider.getInstance().findController(controllerClss);
            if (controller == null) {
                LogUtil.e("BaseViewUtil", vc.getSimpleName() + " find controller return null.");
            }

            // newInstance needs an accessible no-argument constructor; a failure here or in bind
            // ends in the catch below.
            BasePresenter mPresenter = (BasePresenter) presenterClss.newInstance();
            mPresenter.bind(view, controller);
            return (T) mPresenter;
        } catch (Throwable throwable) {
            LogUtil.e("BaseViewUtil", "newPresenter fail: " + LogUtil.getStackTraceString(throwable));
            throw new RuntimeException("instance of presenter fail\n" +
                    " Remind presenter need to extends BasePresenter");
        }
    }
}
