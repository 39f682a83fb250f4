/*
 * Concrete binding for the splash layout. mapBindings fills a three-slot array: slot 0 is the root
 * ConstraintLayout, 1 is image_ad and 2 is image_bottom_icon. invalidateAll then marks the binding
 * dirty and schedules a rebind. pendingFlags is the dirty mask, guarded by synchronizing on this.
 * executeBindings only clears it, since it applies nothing to the views.
 */
package com.uc.platform.splash.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.uc.platform.splash.BindingIds;
import com.uc.platform.splash.R;
import com.uc.platform.splash.SplashViewModel;

public final class ActivitySplashBindingImpl extends ActivitySplashBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts includedLayouts = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        // The values are slot indexes into the mapBindings array and match the casts of
        // bindings[1] and bindings[2] in the private constructor.
        sViewsWithIds.put(R.id.image_ad, 1);
        sViewsWithIds.put(R.id.image_bottom_icon, 2);
    }

    @NonNull
    private final ConstraintLayout rootLayout;
    private long pendingFlags = -1L;

    public ActivitySplashBindingImpl(@Nullable DataBindingComponent component, @NonNull View root) {
        this(component, root, mapBindings(component, root, 3, includedLayouts, sViewsWithIds));
    }

    private ActivitySplashBindingImpl(DataBindingComponent component, View root, Object[] bindings) {
        super(component, root, (ImageView) bindings[1], (ImageView) bindings[2]);
        this.rootLayout = (ConstraintLayout) bindings[0];
        // The root's layout tag is cleared once the views are mapped, and setRootTag then attaches
        // this binding to the root view.
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public final void invalidateAll() {
        synchronized (this) {
            // 2L is the only dirty bit used; hasPendingBindings reports true until executeBindings
            // resets it to 0.
            this.pendingFlags = 2L;
        }

        requestRebind();
    }

    @Override
    public final boolean hasPendingBindings() {
        synchronized (this) {
            return this.pendingFlags != 0L;
        }
    }

    @Override
    public final boolean setVariable(int variableId, @Nullable Object object) {
        boolean handled;
        if (BindingIds.viewModel == variableId) {
            // Stores the model without marking anything dirty; any other variable id returns
            // false.
            this.viewModel = (SplashViewModel) object;
            handled = true;
        } else {
            handled = false;
        }

        return handled;
    }

    @Override
    public final void executeBindings() {
        synchronized (this) {
            this.pendingFlags = 0L;
        }
    }

    @Override
    public final boolean onFieldChange(int index, Object object, int fieldId) {
        return false;
    }
}
