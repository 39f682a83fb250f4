/*
 * Tells ListAdapter how to diff case lists: rows match by id, and a matched row is rebound only
 * when any of its fields differ.
 */
package com.uc.platform.sample.main.ui.settings.adapter

import androidx.recyclerview.widget.DiffUtil
import com.uc.platform.sample.main.model.CaseItem

internal class CaseDiffCallback : DiffUtil.ItemCallback<CaseItem>() {

    override fun areItemsTheSame(oldItem: CaseItem, newItem: CaseItem): Boolean {
        return oldItem.id == newItem.id
    }

    override fun areContentsTheSame(oldItem: CaseItem, newItem: CaseItem): Boolean {
        return oldItem == newItem
    }
}
