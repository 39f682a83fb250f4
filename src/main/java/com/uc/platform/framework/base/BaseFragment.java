/*
 * Fragment base that carries routing data for FragmentRouter and BaseActivity: arguments, a result
 * listener, an animation flag with enter and exit resources, and an environment. Its presenter is
 * created once from the type parameter by PresenterFactory when the fragment attaches, and is
 * bound to the fragment lifecycle. getName supplies the tag and back-stack name, and the
 * overridable hooks let a subclass pick its host activity, accept new arguments before being
 * popped back to, and consume back presses.
 */
package com.uc.platform.framework.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.uc.platform.framework.mvp.BasePresenter;
import com.uc.platform.framework.mvp.PresenterFactory;
import com.uc.platform.framework.mvp.TypedView;

/**
 * Fragment基类: 由FragmentRouter(ARouter)创建并压入宿主BaseActivity, Presenter由泛型参数创建
 */
public class BaseFragment<P extends BasePresenter> extends Fragment implements TypedView<P> {

    private BaseEnvironment mEnv;
    private Bundle mBundleArguments;
    private IResultListener mResultListener;
    private boolean mUseAnim;
    /**
     * Package-private so BaseActivity can pass them to setCustomAnimations when the animation flag
     * is on.
     */
    int mEnterAnimRes;
    int mExitAnimRes;
    private P mPresenter;

    public BaseFragment() {
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Creates the presenter once a context exists.
        getPresenter();
    }

    /**
     * 在onAttach之后可用(Presenter.onCreate会读取view的context)
     */
    public P getPresenter() {
        // As in BaseActivity.getPresenter, a null from the factory leaves mPresenter null and is
        // retried on the next call.
        if (mPresenter == null) {
            P presenter = PresenterFactory.createPresenter(this);
            if (presenter != null) {
                mPresenter = presenter;
                presenter.onCreate();
                getLifecycle().addObserver(presenter);
            }
        }
        return mPresenter;
    }

    public void setEnvironment(BaseEnvironment env) {
        mEnv = env;
    }

    /**
     * 直接new出来的Fragment(如Tab页)没有设置环境, 使用默认的FrameworkFacade
     */
    public BaseEnvironment getEnvironment() {
        // The first call without setEnvironment creates a FrameworkFacade and keeps it; a later
        // setEnvironment replaces it.
        if (mEnv == null) {
            mEnv = new FrameworkFacade();
        }
        return mEnv;
    }

    public void setBundleArguments(Bundle args) {
        mBundleArguments = args;
    }

    public Bundle getBundleArguments() {
        return mBundleArguments;
    }

    public void setResultListener(IResultListener listener) {
        mResultListener = listener;
    }

    public void setUseAnim(boolean useAnim) {
        mUseAnim = useAnim;
    }

    public boolean isUseAnim() {
        return mUseAnim;
    }

    public void hideKeyboard() {
        Activity activity = getActivity();
        // Without an activity or a focused view there is nothing to hide.
        View focus = activity == null ? null : activity.getCurrentFocus();
        if (focus != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    /**
     * Fragment在回退栈中的名字和tag
     */
    public String getName() {
        // Every instance of one class gets the same name, so launch mode 2 in
        // BaseActivity.pushFragment treats them as one entry.
        return getClass().getName();
    }

    /**
     * @return 承载此Fragment的Activity类, null表示压入当前的BaseActivity
     */
    public Class getHostActivity() {
        return null;
    }

    /**
     * 以launchMode 2回退到此Fragment之前调用, 参数为新请求的参数
     */
    public void beforePopBackStackTo(Bundle args) {
    }

    /**
     * @return true表示已消费返回键
     */
    public boolean onBackPressed() {
        return false;
    }
}
