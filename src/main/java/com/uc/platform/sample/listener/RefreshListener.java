/*
 * Forwards a SwipeRefreshLayout pull-to-refresh to the given callback's onRefreshRequested().
 */
package com.uc.platform.sample.listener;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

public final class RefreshListener implements SwipeRefreshLayout.OnRefreshListener {

    public interface RefreshCallback {
        void onRefreshRequested();
    }

    final RefreshCallback callback;
    final int index = 1;

    public RefreshListener(RefreshCallback refreshcallback) {
        this.callback = refreshcallback;
    }

    @Override
    public final void onRefresh() {
        // The callback is called without a null check, so the constructor must receive a non-null
        // one.
        this.callback.onRefreshRequested();
    }
}
