/*
 * Shows the settings case list by binding a RecyclerView to a SettingsAdapter and feeding it from
 * SettingsViewModel. onCreateView inflates the data-bound layout, attaches a new adapter, gets the
 * view model scoped to this fragment and observes its items. Each list the view model emits is
 * submitted to the adapter, which diffs it against the list it already shows.
 */
package com.uc.platform.sample.main.ui.settings

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.belnotec.ddlearn.R
import com.uc.platform.framework.base.BaseFragment
import com.uc.platform.sample.databinding.FragmentSettingBinding
import com.uc.platform.sample.main.model.CaseItem
import com.uc.platform.sample.main.ui.DefaultPresenter
import com.uc.platform.sample.main.ui.settings.adapter.SettingsAdapter

class SettingsFragment : BaseFragment<DefaultPresenter>() {

    private lateinit var adapter: SettingsAdapter
    private lateinit var settingsViewModel: SettingsViewModel

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        val binding: FragmentSettingBinding = DataBindingUtil.inflate(inflater, R.layout.fragment_setting, container, false)
        // The adapter must be assigned before the observer is registered, because updateList reads
        // it on every emission.
        adapter = SettingsAdapter()
        binding.caseList.adapter = adapter
        settingsViewModel = ViewModelProviders.of(this).get(SettingsViewModel::class.java)
        // The fragment is the lifecycle owner, so lists arrive only while it is started. The view
        // model fills its list at construction, so the first list comes as soon as the fragment
        // starts.
        settingsViewModel.items.observe(this, Observer { list -> updateList(this, list) })
        return binding.root
    }

    companion object {

        private fun updateList(fragment: SettingsFragment, list: List<CaseItem>) {
            fragment.adapter.submitList(list)
        }
    }
}
