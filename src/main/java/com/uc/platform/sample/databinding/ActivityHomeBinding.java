/*
 * Holds the bottom navigation view of its layout for callers, found once at construction. The
 * public constructor lets mapBindings fill a two-slot array from the view tree, with sViewsWithIds
 * putting the navigation view into slot 1. The private constructor takes the view from there and
 * tags the root.
 */
package com.uc.platform.sample.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.belnotec.ddlearn.R;
import com.uc.platform.framework.ui.widget.navigation.bottom.BottomNavigationView;

/**
 * Binding of layout activity_home (no variables).
 */
public class ActivityHomeBinding extends ViewDataBinding {
    /**
     * Maps a view id to its slot in the bindings array; slot 1 is the only one read.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.navigation_view, 1);
    }

    @NonNull
    public final BottomNavigationView navigationView;

    public ActivityHomeBinding(@Nullable DataBindingComponent component, @NonNull View root) {
        this(component, root, mapBindings(component, root, 2, null, sViewsWithIds));
    }

    private ActivityHomeBinding(DataBindingComponent component, View root, Object[] bindings) {
        super(component, root, 0);
        this.navigationView = (BottomNavigationView) bindings[1];
        setRootTag(root);
    }

    @Override
    public void invalidateAll() {
    }

    /**
     * With no variables, setVariable rejects every id and nothing is ever pending to bind.
     */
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
