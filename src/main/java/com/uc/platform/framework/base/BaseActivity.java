/*
 * Activity base that lazily creates its presenter from the class's type parameter through
 * PresenterFactory, binds it to the activity lifecycle, and reports create, resume and destroy to
 * ActivityStackManager. After creation and on each new intent it reads the parallel "ftag" and
 * "launcherMode" arrays, takes each tagged fragment held by FragmentRouter, and adds it over
 * android.R.id.content with a back-stack entry named after the fragment. A back press goes first
 * to the top BaseFragment, then pops the back stack, and finishes the activity once only the
 * hosted entry, or none, remains.
 */
package com.uc.platform.framework.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.uc.platform.framework.mvp.BasePresenter;
import com.uc.platform.framework.mvp.PresenterFactory;
import com.uc.platform.framework.mvp.TypedView;

/**
 * Activity基类: 在ActivityStackManager中登记自己, 由泛型参数创建Presenter,
 * 并作为FragmentRouter的宿主承载BaseFragment (intent中的"ftag"/"launcherMode")
 */
public class BaseActivity<P extends BasePresenter> extends AppCompatActivity implements TypedView<P> {

    private P mPresenter;
    /**
     * True between onResume and onPause; read through isPerformResumed.
     */
    private boolean mPerformResumed;
    /**
     * 以宿主方式启动时, 第一个Fragment占一个回退栈记录, 返回键不再弹出它而是结束Activity
     */
    private boolean mStartedAsHost;

    @Override
    public Context getContext() {
        return this;
    }

    /**
     * Creates the presenter on the first call only; if PresenterFactory returns null, mPresenter
     * stays null and the factory is asked again on the next call. The presenter's onCreate runs
     * before it is added as a lifecycle observer.
     */
    public P getPresenter() {
        if (mPresenter == null) {
            P presenter = PresenterFactory.createPresenter(this);
            if (presenter != null) {
                setPresenter(presenter);
                presenter.onCreate();
                getLifecycle().addObserver(presenter);
            }
        }
        return mPresenter;
    }

    /**
     * Unchecked cast: a presenter of another type is stored without error and only fails where a
     * caller uses it as P.
     */
    public void setPresenter(BasePresenter presenter) {
        mPresenter = (P) presenter;
    }

    public boolean isPerformResumed() {
        return mPerformResumed;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityStackManager.getInstance().pushActivity(this);
        // Called here so the presenter exists and observes the lifecycle before any later
        // callback.
        getPresenter();
    }

    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Set only from the starting intent, so fragments added later through onNewIntent never
        // change whether the first entry is kept.
        mStartedAsHost = getIntent().hasExtra("ftag");
        pushPendingFragments(getIntent());
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        pushPendingFragments(intent);
    }

    @Override
    public void onResume() {
        super.onResume();
        mPerformResumed = true;
        ActivityStackManager.getInstance().refreshActivity(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        mPerformResumed = false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ActivityStackManager.getInstance().popActivity(this);
    }

    /**
     * 取出FragmentRouter寄存的Fragment并压入
     */
    private void pushPendingFragments(Intent intent) {
        String[] tags = intent.getStringArrayExtra("ftag");
        int[] modes = intent.getIntArrayExtra("launcherMode");
        // Tags and modes are parallel arrays, and a missing or shorter modes array gives mode 0;
        // e.g. tags {A, B} with modes {2} pushes A in mode 2 and B in mode 0, and a tag with no
        // pending fragment is skipped.
        for (int i = 0; tags != null && i < tags.length; i++) {
            BaseFragment fragment = FragmentRouter.takePendingFragment(tags[i]);
            if (fragment != null) {
                pushFragment(fragment, modes != null && i < modes.length ? modes[i] : 0);
            }
        }
    }

    /**
     * @param launchMode 0: 压入新的Fragment; 2: 回退栈中已有同名Fragment时回退到它
     */
    public void pushFragment(BaseFragment fragment, int launchMode) {
        FragmentManager fm = getSupportFragmentManager();
        String name = fragment.getName();
        // Mode 2 searches the back stack from the newest entry down, and the first entry with the
        // fragment's name wins.
        if (launchMode == 2) {
            for (int i = fm.getBackStackEntryCount() - 1; i >= 0; i--) {
                if (name.equals(fm.getBackStackEntryAt(i).getName())) {
                    Fragment existing = fm.findFragmentByTag(name);
                    if (existing instanceof BaseFragment) {
                        ((BaseFragment) existing).beforePopBackStackTo(fragment.getBundleArguments());
                    }
                    // Flag 0 pops every entry above the named one and keeps it, so the existing
                    // instance is shown again and the new fragment is never added;
                    // beforePopBackStackTo gets the new fragment's arguments first.
                    fm.popBackStackImmediate(name, 0);
                    return;
                }
            }
        }
        // Reached for mode 0, any other mode, or mode 2 when no entry has the name.
        FragmentTransaction ft = fm.beginTransaction();
        if (fragment.isUseAnim()) {
            ft.setCustomAnimations(fragment.mEnterAnimRes, fragment.mExitAnimRes);
        }
        // The name serves as both tag and back-stack name, which findFragmentByTag and the mode 2
        // search rely on; commitAllowingStateLoss lets the push go through even after the activity
        // has saved its state.
        ft.add(android.R.id.content, fragment, name).addToBackStack(name).commitAllowingStateLoss();
    }

    @Override
    public void onBackPressed() {
        FragmentManager fm = getSupportFragmentManager();
        Fragment top = fm.findFragmentById(android.R.id.content);
        if (top instanceof BaseFragment && ((BaseFragment) top).onBackPressed()) {
            return;
        }
        // E.g. a hosted activity with one entry: 1 is not above 1, so it finishes instead of
        // leaving an empty host; a non-hosted one pops while any entry exists.
        if (fm.getBackStackEntryCount() > (mStartedAsHost ? 1 : 0)) {
            fm.popBackStackImmediate();
        } else {
            doFinish();
        }
    }

    /**
     * Subclasses override this to change how a back press with nothing left to pop ends the
     * activity.
     */
    public void doFinish() {
        finish();
    }
}
