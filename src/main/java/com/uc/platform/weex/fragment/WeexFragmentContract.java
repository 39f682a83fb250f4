/*
 * Declares the fragment's view contract, a host view that accepts the page's content view.
 */
package com.uc.platform.weex.fragment;

import android.view.View;

import com.uc.platform.framework.mvp.MvpContract;

public interface WeexFragmentContract extends MvpContract {
    interface View2 extends HostView {
        void setContentView(View view);
    }
}
