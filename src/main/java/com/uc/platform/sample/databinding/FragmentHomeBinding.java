/*
 * Exposes the home recycler view and stores a FeedsViewModel that callers can read back. The
 * public constructor fills a two-slot array through mapBindings, with the recycler view in slot 1.
 * The view model is set through setViewModel, or through setVariable with id 12, and is only
 * stored and announced to property observers.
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
import com.uc.platform.sample.feeds.ui.viewmodel.FeedsViewModel;

/**
 * Binding of layout fragment_home: variable viewModel (id 12), bound to no view.
 */
public class FragmentHomeBinding extends ViewDataBinding {
    /**
     * Maps a view id to its bindings slot; only slot 1 is used.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.recycler_view_home, 1);
    }

    @NonNull
    public final RecyclerView recyclerViewHome;
    @Nullable
    private FeedsViewModel mViewModel;

    public FragmentHomeBinding(@Nullable DataBindingComponent component, @NonNull View root) {
        this(component, root, mapBindings(component, root, 2, null, sViewsWithIds));
    }

    private FragmentHomeBinding(DataBindingComponent component, View root, Object[] bindings) {
        super(component, root, 0);
        this.recyclerViewHome = (RecyclerView) bindings[1];
        setRootTag(root);
    }

    @Nullable
    public FeedsViewModel getViewModel() {
        return mViewModel;
    }

    public void setViewModel(@Nullable FeedsViewModel viewModel) {
        mViewModel = viewModel;
        // Observers of property 12 are told of the change, and nothing is queued for rebinding.
        notifyPropertyChanged(12);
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
        // Any other id is rejected, and a value that is not a FeedsViewModel makes the cast throw.
        if (variableId == 12) {
            setViewModel((FeedsViewModel) value);
            return true;
        }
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
