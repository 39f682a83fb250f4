/*
 * Fluent wrapper that sets a view's absolute X and Y translation and returns itself so calls
 * chain. A null view makes translate a no-op.
 */
package com.uc.platform.video.videobox.utils;

import android.view.View;

public final class ViewTranslator {

    View view;

    private ViewTranslator(View view) {
        this.view = view;
    }

    public static ViewTranslator of(View view) {
        return new ViewTranslator(view);
    }

    public final ViewTranslator translate(float x, float y) {
        if (view != null) {
            view.setTranslationX(x);
            view.setTranslationY(y);
        }
        return this;
    }

}
