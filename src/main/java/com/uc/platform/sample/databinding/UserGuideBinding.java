/*
 * Gives typed access to the guide_container FrameLayout of fragment_user_guide. The layout has no
 * variables, so the overrides keep no state. invalidateAll and executeBindings do nothing,
 * hasPendingBindings is always false, and setVariable rejects every id.
 */
package com.uc.platform.sample.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.belnotec.ddlearn.R;

/**
 * Binding of layout fragment_user_guide (no variables).
 */
public class UserGuideBinding extends ViewDataBinding {
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.guide_container, 1);
    }

    @NonNull
    public final FrameLayout guideContainer;

    public UserGuideBinding(@Nullable DataBindingComponent component, @NonNull View root) {
        // Asks mapBindings for 2 slots. Slot 1 holds the view that sViewsWithIds maps to 1, and
        // the private constructor casts it to FrameLayout.
        this(component, root, mapBindings(component, root, 2, null, sViewsWithIds));
    }

    private UserGuideBinding(DataBindingComponent component, View root, Object[] bindings) {
        super(component, root, 0);
        this.guideContainer = (FrameLayout) bindings[1];
        // No invalidateAll follows the root tag, because there is nothing to bind.
        setRootTag(root);
    }

    @Override
    public void invalidateAll() {
    }

    @Override
    public boolean hasPendingBindings() {
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object value) {
        return false;
    }

    @Override
    protected void executeBindings() {
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
