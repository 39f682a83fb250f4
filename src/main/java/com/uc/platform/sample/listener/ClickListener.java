/*
 * Turns a view click into handleClick(index) on its handler, so one handler can serve several
 * views that it tells apart by the index fixed at construction.
 */
package com.uc.platform.sample.listener;

import android.view.View;

public final class ClickListener implements View.OnClickListener {

    public interface ClickHandler {
        void handleClick(int index);
    }

    final ClickHandler listener;
    final int index;

    public ClickListener(ClickHandler clickhandler, int i) {
        this.listener = clickhandler;
        this.index = i;
    }

    @Override
    public final void onClick(View view) {
        this.listener.handleClick(this.index);
    }
}
