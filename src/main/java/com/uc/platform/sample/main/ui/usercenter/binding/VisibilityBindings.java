package com.uc.platform.sample.main.ui.usercenter.binding;

import android.view.View;

import androidx.databinding.BindingAdapter;

/**
 * Data Binding Adapters for common view visibility.
 */
public final class VisibilityBindings {

    /**
     * Manipulates a view visibility. Calling this method with `true` will ensure
     * the view visibility is set to VISIBLE, `false` will be set to GONE.
     */
    @BindingAdapter("visibleGone")
    public static void setVisibleGone(View view, boolean visibleGone) {
        // GONE rather than INVISIBLE, so a hidden view also gives up its layout space.
        view.setVisibility(visibleGone ? View.VISIBLE : View.GONE);
    }
}
