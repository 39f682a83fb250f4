/*
 * Shows FeedCard rows in a ListAdapter that diffs old and new lists with FeedDiffCallback. Each
 * holder binds its card into ItemHomeBinding, and a row click passes the card currently bound to
 * that holder to the listener.
 */
package com.uc.platform.sample.feeds.ui.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.uc.platform.sample.databinding.ItemHomeBinding
import com.uc.platform.sample.feeds.data.model.FeedCard

class FeedAdapter(private val onItemClickListener: OnItemClickListener) :
    ListAdapter<FeedCard, FeedAdapter.FeedViewHolder>(FeedDiffCallback()) {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FeedViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val binding: ItemHomeBinding = ItemHomeBinding.inflate(inflater, parent, false)
        return FeedViewHolder(binding, onItemClickListener)
    }

    override fun onBindViewHolder(holder: FeedViewHolder, position: Int) {
        val caseItem = getItem(position)
        holder.itemHomeBinding.item = caseItem
        // Applies the binding now rather than on the next frame, so the row has its content before
        // it is measured.
        holder.itemHomeBinding.executePendingBindings()
    }

    class FeedViewHolder(val itemHomeBinding: ItemHomeBinding, private val onItemClickListener: OnItemClickListener) : RecyclerView.ViewHolder(
        itemHomeBinding.root
    ) {
        /**
         * The listener is attached once per holder and reads the bound card at click time, so
         * recycled holders report their current card; a click before the first bind is ignored.
         */
        init {
            itemHomeBinding.root.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    val feedCard = itemHomeBinding.item
                    if (feedCard != null) onItemClickListener.onItemClick(feedCard)
                }
            })
        }
    }

    /**
     * FeedsFragment implements this interface and receives the clicked card.
     */
    interface OnItemClickListener {
        fun onItemClick(item: FeedCard)
    }

}
