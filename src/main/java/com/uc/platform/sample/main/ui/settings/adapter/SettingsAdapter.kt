/*
 * Renders CaseItem rows with data binding and opens a row's activity when its button is tapped.
 * ListAdapter diffs each submitted list through CaseDiffCallback, and every row binds its item to
 * the layout.
 */
package com.uc.platform.sample.main.ui.settings.adapter

import android.content.Intent
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.uc.platform.sample.databinding.ItemCaseBinding
import com.uc.platform.sample.main.model.CaseItem

class SettingsAdapter : ListAdapter<CaseItem, RecyclerView.ViewHolder>(CaseDiffCallback()) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return CaseViewHolder(
                ItemCaseBinding.inflate(
                        LayoutInflater.from(parent.context),
                        parent, false))
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = getItem(position)
        // The cast holds because onCreateViewHolder only ever creates CaseViewHolder.
        with(holder as CaseViewHolder) {
            binding.item = item
            // Flushes the binding now, so the row shows the new item before RecyclerView measures
            // it.
            binding.executePendingBindings()
        }
    }

    class CaseViewHolder(val binding: ItemCaseBinding) : RecyclerView.ViewHolder(binding.root) {

        init {
            // The listener is set once per holder and reads binding.item at click time. A recycled
            // holder therefore launches the activity of the item currently bound to it.
            binding.caseButton.setOnClickListener { itemView ->
                val intent = Intent(itemView?.context, binding.item?.activityClazz)
                ContextCompat.startActivity(itemView.context, intent, null)
            }
        }
    }
}
