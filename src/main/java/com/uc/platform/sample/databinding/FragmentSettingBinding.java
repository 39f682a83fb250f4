/*
 * Gives callers the case-list recycler view of its layout. mapBindings fills a two-slot array and
 * places the list in slot 1 through sViewsWithIds; the private constructor reads it from there and
 * tags the root.
 */
package com.uc.platform.sample.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.belnotec.ddlearn.R;

/**
 * Binding of layout fragment_setting (no variables).
 */
public class FragmentSettingBinding extends ViewDataBinding {
    /**
     * Its only entry maps the case list id to slot 1.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.case_list, 1);
    }

    @NonNull
    public final RecyclerView caseList;

    public FragmentSettingBinding(@Nullable DataBindingComponent component, @NonNull View root) {
        this(component, root, mapBindings(component, root, 2, null, sViewsWithIds));
    }

    private FragmentSettingBinding(DataBindingComponent component, View root, Object[] bindings) {
        super(component, root, 0);
        this.caseList = (RecyclerView) bindings[1];
        setRootTag(root);
    }

    @Override
    public void invalidateAll() {
    }

    @Override
    public boolean hasPendingBindings() {
        return false;
    }

    /**
     * Every variable id is rejected, and with no variables there is never anything pending or to
     * execute.
     */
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
