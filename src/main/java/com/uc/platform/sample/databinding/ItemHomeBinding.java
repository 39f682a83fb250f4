/*
 * Binds a FeedCard to one feed row. setItem or setVariable stores the card, marks it dirty and
 * schedules a pass with requestRebind. executeBindings then copies title and detail into the two
 * text views and hands cover and author icon to Glide. dirtyFlags is read and written under the
 * object's lock and tells the framework whether a pass is pending. Each pass clears it and rebinds
 * every view from mItem, whichever bit was set.
 */
package com.uc.platform.sample.databinding;

import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.belnotec.ddlearn.R;
import com.bumptech.glide.Glide;
import com.uc.platform.sample.feeds.data.model.FeedCard;

/**
 * Binding of layout item_home: variable item (id 2), its title, detail, cover and author icon.
 */
public class ItemHomeBinding extends ViewDataBinding {
    /**
     * Maps each item_home view id to its slot in the array that mapBindings fills. The private
     * constructor reads slots 1 to 4 by these same numbers, so changing only one side casts the
     * wrong view.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.iv_cover, 1);
        sViewsWithIds.put(R.id.iv_author_icon, 2);
        sViewsWithIds.put(R.id.tv_title, 3);
        sViewsWithIds.put(R.id.tv_detail, 4);
    }

    @NonNull
    public final ImageView ivCover;
    @NonNull
    public final ImageView ivAuthorIcon;
    @NonNull
    public final TextView tvTitle;
    @NonNull
    public final TextView tvDetail;
    @Nullable
    private FeedCard mItem;
    /**
     * Starts at -1, so every bit is set before the constructor runs. setItem ORs in 1,
     * invalidateAll overwrites the value with 2, and any non-zero value makes hasPendingBindings
     * true.
     */
    private long dirtyFlags = -1L;

    public ItemHomeBinding(@Nullable DataBindingComponent component, @NonNull View root) {
        // Asks mapBindings for 5 slots, enough for the highest index, 4, in sViewsWithIds.
        this(component, root, mapBindings(component, root, 5, null, sViewsWithIds));
    }

    private ItemHomeBinding(DataBindingComponent component, View root, Object[] bindings) {
        super(component, root, 0);
        this.ivCover = (ImageView) bindings[1];
        this.ivAuthorIcon = (ImageView) bindings[2];
        this.tvTitle = (TextView) bindings[3];
        this.tvDetail = (TextView) bindings[4];
        setRootTag(root);
        // Marks the binding dirty so the first pass runs even if setItem is never called; with no
        // item the views get null text and a null image load.
        invalidateAll();
    }

    @NonNull
    public static ItemHomeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return new ItemHomeBinding(null, inflater.inflate(R.layout.item_home, root, attachToRoot));
    }

    @Nullable
    public FeedCard getItem() {
        return mItem;
    }

    /**
     * The field is written before the flag is set, so the scheduled pass reads the new card. The 2
     * given to notifyPropertyChanged is the same id that setVariable accepts.
     */
    public void setItem(@Nullable FeedCard item) {
        mItem = item;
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
            setItem((FeedCard) value);
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // Flags are cleared before mItem is read. A setItem that lands during this pass sets bit 1
        // again and schedules another pass, so its card is not lost.
        synchronized (this) {
            dirtyFlags = 0L;
        }
        FeedCard item = mItem;
        TextViewBindingAdapter.setText(tvTitle, item == null ? null : item.getTitle());
        TextViewBindingAdapter.setText(tvDetail, item == null ? null : item.getDetail());
        Glide.with(ivCover).load(item == null ? null : item.getCover()).into(ivCover);
        Glide.with(ivAuthorIcon).load(item == null ? null : item.getAuthorIcon()).into(ivAuthorIcon);
    }

    /**
     * The super constructor is given 0 local fields, so no observable field can trigger a rebind
     * here.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
