/*
 * Shows a CaseItem's description as a button's text. Changes set bits in dirtyFlags and ask for a
 * rebind. executeBindings later clears the flags and writes the text, so the button shows
 * whichever item is set at that time, or null text when none is set.
 */
package com.uc.platform.sample.databinding;

import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.belnotec.ddlearn.R;
import com.uc.platform.sample.main.model.CaseItem;

/**
 * Binding of layout item_case: variable item (id 2), shown as the button text.
 */
public class ItemCaseBinding extends ViewDataBinding {
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.case_button, 1);
    }

    @NonNull
    public final Button caseButton;
    @Nullable
    private CaseItem mItem;
    /**
     * A nonzero value means a rebind is pending; bit 1 marks a new item and bit 2 a full
     * invalidation. The field starts with every bit set, and the constructor then sets it to 2.
     */
    private long dirtyFlags = -1L;

    public ItemCaseBinding(@Nullable DataBindingComponent component, @NonNull View root) {
        this(component, root, mapBindings(component, root, 2, null, sViewsWithIds));
    }

    private ItemCaseBinding(DataBindingComponent component, View root, Object[] bindings) {
        super(component, root, 0);
        this.caseButton = (Button) bindings[1];
        setRootTag(root);
        // Makes the first rebind pending, so the button's text is written even if no item is ever
        // set.
        invalidateAll();
    }

    @NonNull
    public static ItemCaseBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return new ItemCaseBinding(null, inflater.inflate(R.layout.item_case, root, attachToRoot));
    }

    @Nullable
    public CaseItem getItem() {
        return mItem;
    }

    public void setItem(@Nullable CaseItem item) {
        mItem = item;
        // The flags are changed under the binding's own lock, the same one that hasPendingBindings
        // and executeBindings use.
        synchronized (this) {
            dirtyFlags |= 1L;
        }
        notifyPropertyChanged(2);
        requestRebind();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            dirtyFlags = 2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return dirtyFlags != 0L;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object value) {
        if (variableId == 2) {
            setItem((CaseItem) value);
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            // The flags are cleared before the item is read, and every pending bit leads to the
            // same single text update.
            dirtyFlags = 0L;
        }
        CaseItem item = mItem;
        // A null item sets the button text to null.
        TextViewBindingAdapter.setText(caseButton, item == null ? null : item.getDescription());
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
