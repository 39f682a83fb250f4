/*
 * Concrete binding for a layout whose root is a ConstraintLayout holding the container
 * FrameLayout. It has no variables or expressions, so binding only tracks a dirty flag. The public
 * constructor maps the view tree into a two-slot array, and the private constructor stores those
 * views and marks everything dirty.
 */
package com.uc.platform.webcontainer.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.uc.platform.webcontainer.R;

public final class WebContainerBindingImpl extends AbstractWebContainerBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts INCLUDED_LAYOUTS = null;
    @Nullable
    private static final SparseIntArray VIEW_IDS = new SparseIntArray();
    /**
     * A nonzero value means a rebind is pending: invalidateAll sets it to 1 and executeBindings
     * clears it, so hasPendingBindings is true only between those two calls.
     */
    private long pendingFlags = -1L;

    static {
        // Slot 1 of the mapped array is the view with id container; slot 0 holds the root.
        VIEW_IDS.put(R.id.container, 1);
    }

    @NonNull
    private final ConstraintLayout rootLayout;

    public WebContainerBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, INCLUDED_LAYOUTS, VIEW_IDS));
    }

    private WebContainerBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, (FrameLayout) bindings[1]);
        this.rootLayout = (ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public final void invalidateAll() {
        synchronized (this) {
            pendingFlags = 1L;
        }
        requestRebind();
    }

    @Override
    public final boolean hasPendingBindings() {
        synchronized (this) {
            return pendingFlags != 0;
        }
    }

    @Override
    public final boolean setVariable(int variableId, @Nullable Object variable) {
        // Reports every variable id as accepted while storing nothing.
        return true;
    }

    @Override
    public final void executeBindings() {
        synchronized (this) {
            pendingFlags = 0L;
        }
    }

    @Override
    public final boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
