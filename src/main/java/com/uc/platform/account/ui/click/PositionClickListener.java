/*
 * Turns a view click into a call carrying a position fixed at construction, so one ClickAction can
 * serve many views, each given its own listener.
 */
package com.uc.platform.account.ui.click;

import android.view.View;

public final class PositionClickListener implements View.OnClickListener {
    final ClickAction callback;
    final int position;

    public PositionClickListener(ClickAction callback, int position) {
        this.callback = callback;
        this.position = position;
    }

    @Override
    public final void onClick(View view) {
        this.callback.onPositionClick(this.position);
    }

    public interface ClickAction {
        void onPositionClick(int position);
    }
}
