/*
 * RecyclerView adapter that shows each CMSDataItemDetail's resCode as a single TextView row and
 * reports taps as positions to an optional listener. The owner fills items directly and must call
 * notifyDataSetChanged afterward, since the adapter does not watch the list.
 */
package com.uc.platform.sample.toolbox.cms.tools;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.belnotec.ddlearn.R;
import com.uc.sdk.cms.model.bean.CMSDataItemDetail;

import java.util.ArrayList;
import java.util.List;

public final class CmsDataAdapter extends RecyclerView.Adapter {
    /**
     * Mutable list that is shared with the owning screen. Change it on the main thread and notify
     * after every change.
     */
    List<CMSDataItemDetail> items = new ArrayList<>();

    /**
     * May be null; clicks are then ignored. The field is read on each click, so setting it after
     * rows exist still works.
     */
    OnItemClickListener itemClickListener;

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The item layout's root must itself be a TextView, or this cast throws.
        TextView textView = (TextView) LayoutInflater.from(parent.getContext()).inflate(R.layout.item_cms_view, parent, false);
        return new CmsDataViewHolder(textView);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // This cast holds because onCreateViewHolder creates only this holder type.
        CmsDataViewHolder cdHolder = (CmsDataViewHolder) holder;
        CMSDataItemDetail item = items.get(position);
        cdHolder.titleView.setText(item.resCode);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public final class CmsDataViewHolder extends RecyclerView.ViewHolder {
        TextView titleView;

        public CmsDataViewHolder(@NonNull TextView itemView) {
            super(itemView);
            titleView = itemView;
            titleView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        // getAdapterPosition reports the row's current position, not the one it
                        // had when bound.
                        itemClickListener.onItemClick(getAdapterPosition());
                    }
                }
            });
        }
    }

    public interface OnItemClickListener {
        void onItemClick(int index);
    }

}
