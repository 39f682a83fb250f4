package com.uc.platform.sample.feeds.ui.adapter

import androidx.recyclerview.widget.DiffUtil
import com.uc.platform.sample.feeds.data.model.FeedCard

internal class FeedDiffCallback : DiffUtil.ItemCallback<FeedCard>() {
    override fun areItemsTheSame(
        oldItem: FeedCard,
        newItem: FeedCard
    ): Boolean { //当真实列表发生变化的时候，会分别回调这个方法(旧数据，新数据)，判断是否是同一项。
        return oldItem.id == newItem.id
    }

    override fun areContentsTheSame(
        oldItem: FeedCard,
        newItem: FeedCard
    ): Boolean { //在新旧项是相同的情况下，再判断项的内容是否发生变化了。如果变化了，则更新数据集
        // All fields are compared, so any field change under the same id redraws the
        // row.
        return oldItem == newItem
    }

}
